/*
 * Wraps the WeChat, Sina Weibo, QQ/Qzone, Tencent Weibo and Renren share SDKs behind one object
 * built around an Android Context, turning a share bean into each SDK's request and reporting the
 * outcome with centered toasts. The constructor creates the WeChat and Tencent clients, while the
 * Renren component and the Tencent Weibo client are created only by initRenren and
 * initTencentWeiBo, so those must run before shareToRenren and the Tencent Weibo send path.
 * Several methods cast the stored context to Activity, so the session must be built with an
 * Activity. Most SDK callbacks show toasts directly, but the QQ share posts result codes to
 * mHandler, which turns each code into a success, cancel or failure message. Tencent Weibo sharing
 * first checks for a usable QQ session and logs in when there is none, storing the returned token
 * before sending.
 */
package com.dralato.biz.session;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renn.sharecomponent.MessageTarget;
import com.renn.sharecomponent.RennShareComponent;
import com.renn.sharecomponent.ShareMessageError;
import com.renn.sharecomponent.message.RennImgTextMessage;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dralato.R;
import com.dralato.bean.share.ShareBean;
import com.dralato.bean.share.ShareQQZoneBean;
import com.dralato.bean.share.ShareRenrenBean;
import com.dralato.context.YYLog;
import com.dralato.utils.BaseToast;
import com.dralato.utils.BitmapUtil;
import com.dralato.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

public class ShareSession{
	
	private static final String TAG = "ShareSession";
	/**
	 * WeChat client, created and registered once in the constructor and reused by both WeChat
	 * share methods.
	 */
	private IWXAPI mWechant;
	
	/**
	 * Kept from the constructor; besides resources and SDK setup it is cast to Activity when
	 * launching Weibo, QQ and Tencent login screens, so a non-Activity context fails there with
	 * ClassCastException.
	 */
	private Context mContext;

	/**
	 * Shows one toast before switching, so error codes 0, 1 and 2 produce two toasts in a row and
	 * any other code produces only the first.
	 */
	private IWeiboHandler.Response mResponse = new IWeiboHandler.Response() {
		@Override
		public void onResponse(BaseResponse baseResp) {
			BaseToast.showCenterToast("ok...",1);
			switch (baseResp.errCode) {
			case 0: // 成功
				BaseToast.showCenterToast("ok",1);
				break;
			case 1: // 取消
				BaseToast.showCenterToast("cancel",2);
				break;
			case 2: // 失败
				BaseToast.showCenterToast("fail",0);
				break;
			}
		}
	};
	
	 /** 分享成功. */
    protected static final int OK_WEIBO = 65537;
    /** 分享失败. */
    protected static final int ERROR_WEIBO = 65538;
    /** 取消分享. */
    protected static final int CANCEL_WEIBO = 65539;
    /**
     * Message codes switched on by mHandler; each value must stay distinct or two outcomes would
     * share a toast. Of these, only the three QQ codes are posted in this class, from shareToQQ.
     */
    protected static final int OK_WECHAT = 65542;
    protected static final int ERROR_WECHAT = 65540;
    protected static final int CANCEL_WECHAT = 65541;
    protected static final int OK_QQ = 65544;
    protected static final int ERROR_QQ = 65545;
    protected static final int CANCEL_QQ = 65543;
    
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the session, so
     * results posted from SDK callbacks are shown on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The resource lookup goes through mContext; any exception here is printed and the
            // message is dropped without a toast.
            try {
            	
                // Codes with no case, such as any value outside the nine constants, are ignored.
                switch(msg.what) {
                case OK_WECHAT:
                    BaseToast.showCenterToast(mContext.getResources().getString(R.string.sharesuccesstxt),1);
                    break;
                case CANCEL_WECHAT:
                	BaseToast.showCenterToast(mContext.getResources().getString(R.string.sharecanceltxt),2);
                    break;
                case ERROR_WECHAT:
                	BaseToast.showCenterToast(mContext.getResources().getString(R.string.sharefailtxt),0);
                    break;
                case OK_WEIBO:
                	BaseToast.showCenterToast(mContext.getResources().getString(R.string.sharesuccesstxt),1);
                    break;
                case CANCEL_WEIBO:
                	BaseToast.showCenterToast(mContext.getResources().getString(R.string.sharecanceltxt),2);
                    break;
                case ERROR_WEIBO:
                	BaseToast.showCenterToast(mContext.getResources().getString(R.string.sharefailtxt),0);
                    break;
                case OK_QQ:
                	BaseToast.showCenterToast(mContext.getResources().getString(R.string.sharesuccesstxt),1);
                    break;
                case CANCEL_QQ:
                	BaseToast.showCenterToast(mContext.getResources().getString(R.string.sharecanceltxt),2);
                    break;
                case ERROR_QQ:
                	BaseToast.showCenterToast(mContext.getResources().getString(R.string.sharefailtxt),0);
                    break;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };
    
	/**
	 * The context must be stored first because both init methods read mContext.
	 */
	public ShareSession(Context c, Bundle savedInstanceState) {
		
		this.mContext = c;
		
		initWechant();
		
        initTecent();
	}
	
	/**
	 * Must run before shareToRenren, which otherwise dereferences a null shareComponent; the
	 * appId, appKey and secretKey passed here are empty strings.
	 */
	public void initRenren(){
		shareComponent = RennShareComponent.getInstance(mContext);
       // 设置appId、appKey和secretKey
        shareComponent.init("", "", "");
	}
	
	/**
	 * Builds the client from the QQ token held by mTencent, so it needs the constructor to have
	 * run, and it must run before doSendPicWeibo uses mWeibo.
	 */
	public void initTencentWeiBo(){
		mWeibo = new Weibo(mContext, mTencent.getQQToken());
	}
    
    private void initTecent(){
    	mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
    }

	/**
	 * The client is created with the app id and then registered with the same id; both steps
	 * happen before any WeChat request can be sent.
	 */
	private void initWechant() {
        mWechant = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
        mWechant.registerApp("YOUR_WECHAT_APP_ID");
    }
    
    public interface ShareListener{
    	public void onError();
    	public void onComplete();
    }
    
    /**
     * Checks installation here and API support inside sendMessage; either failure shows the same
     * unsupported-client toast and nothing is sent.
     */
    public void shareWeiBo(IWeiboShareAPI weiboShareAPI,ShareBean shareWeiBoBean){
		if (weiboShareAPI.isWeiboAppInstalled()) {
			sendMessage(weiboShareAPI,shareWeiBoBean);
		} else {
			BaseToast.showCenterToast("微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", 2);
		}
    }
    
    /**
     * Sends only when the Weibo app is installed and supports the API; an unsupported app gets a
     * toast, while a missing app returns without one.
     */
    public void shareWeiBoLoaclPicture(IWeiboShareAPI weiboShareAPI,ShareBean shareWeiBoBean){
		if (weiboShareAPI.isWeiboAppInstalled()) {
			if (weiboShareAPI.isWeiboAppSupportAPI()) {
				sendLocalPicture(weiboShareAPI,shareWeiBoBean);
			} else {
				BaseToast.showCenterToast("微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", 2);
			}
		}
    }
    
    
    private void sendMessage(IWeiboShareAPI weiboShareAPI,ShareBean shareWeiBoBean) {
		// 判断微博客户端是否支持 SDK 分享
		if (weiboShareAPI.isWeiboAppSupportAPI()) {
			sendSingleMessage(weiboShareAPI,shareWeiBoBean);
		} else {
			BaseToast.showCenterToast("微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", 2);
		}
	}
    
	/**
	 * 分享单条消息
	 */
	private void sendSingleMessage(IWeiboShareAPI weiboShareAPI,ShareBean shareWeiBoBean) {
		WeiboMessage weiboMessage = new WeiboMessage();
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID identifies the webpage object; the bean text is used both as description
		// and as the default post text.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = shareWeiBoBean.title;
		mediaObject.description = shareWeiBoBean.text;
		mediaObject.setThumbImage(shareWeiBoBean.image);
		mediaObject.actionUrl = shareWeiBoBean.webUrl;
		mediaObject.defaultText = shareWeiBoBean.text;
		weiboMessage.mediaObject = mediaObject;
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// The current time in milliseconds serves as the request's transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		// Hands the request to the Weibo SDK, which launches the Weibo client from the Activity.
		weiboShareAPI.sendRequest((Activity)mContext, request);
	}
    
	/**
	 * 分享本地图片
	 */
	private void sendLocalPicture(IWeiboShareAPI weiboShareAPI,ShareBean shareWeiBoBean) {
		// 1. 初始化一个 ImageObject，并填充图片
		ImageObject imageobj = new ImageObject();
		// The bean's bitmap becomes the full image, and its title, not its text, becomes the post
		// text.
		imageobj.setImageObject(shareWeiBoBean.image);
		WeiboMultiMessage multmess = new WeiboMultiMessage();
		TextObject textobj = new TextObject();
		textobj.text = shareWeiBoBean.title;
		multmess.textObject = textobj;
		multmess.imageObject = imageobj;
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest multRequest = new SendMultiMessageToWeiboRequest();
		multRequest.multiMessage = multmess;
		// 用 transaction 唯一标识一个请求
		multRequest.transaction = String.valueOf(System.currentTimeMillis());
		weiboShareAPI.sendRequest((Activity)mContext, multRequest);
	}
    
    /**
     * Sends a link card: the page URL, title and text come from the bean and byteBitmap supplies
     * the thumbnail bytes; isFriendSpace true targets the timeline, false a chat session.
     */
    public void shareWechat(ShareBean shareWechantBean,boolean isFriendSpace){
    	WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareWechantBean.webUrl;
        WXMediaMessage msg= new WXMediaMessage(webpage);
        
        msg.title = shareWechantBean.title;
        msg.description = shareWechantBean.text;
        msg.thumbData = shareWechantBean.byteBitmap;
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Every webpage request uses the same fixed transaction string instead of
        // buildTransaction.
        req.transaction = "webpage";
        req.message = msg;
        //设置朋友圈或朋友
        req.scene = isFriendSpace ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mWechant.sendReq(req);
    }
    
    public void shareWechatBm(ShareBean shareWechantBean,boolean isFriendSpace){
    	// Shares an image only: the same byteBitmap bytes serve as both the image and its
    	// thumbnail.
    	WXImageObject imgObj = new WXImageObject(shareWechantBean.byteBitmap);
        
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = shareWechantBean.byteBitmap;
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        //设置朋友圈或朋友
        req.scene = isFriendSpace ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        req.transaction = "webpage";
        mWechant.sendReq(req);
    }
    
    /**
     * Appends the current millisecond time to the type, for example "img" at 1700 ms yields
     * "img1700"; a null type yields just "1700".
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    
    
    //qq start
    
    private Tencent mTencent;
    
    /**
     * Builds an image-and-text Qzone share (req_type 1) from the bean; the caller supplies the
     * Activity, and the listener shows toasts directly instead of going through mHandler.
     */
    public void shareToQQZone(Activity ac, ShareBean shareQQZoneBean) {
        Bundle params = new Bundle();
        //图文分享
        params.putInt("req_type", 1);
        //标题
        params.putString("title", shareQQZoneBean.title);
        //摘要
        params.putString("summary", shareQQZoneBean.text);
        //内容地址
        params.putString("targetUrl", shareQQZoneBean.webUrl);
        //图片链接列表
        params.putStringArrayList("imageUrl", shareQQZoneBean.imageUrls);
        
        mTencent.shareToQzone(ac, params, new IUiListener() {
			
			@Override
			public void onError(UiError error) {
				// Logs the SDK error code and detail before the failure toast.
				YYLog.v(TAG, "shareToQQZone==error.errorCode=="+error.errorCode);
				YYLog.v(TAG, "shareToQQZone==error.errorDetail=="+error.errorDetail);

				BaseToast.showCenterToast("分享失败", 0);
			}
			
			@Override
			public void onComplete(Object arg0) {
				BaseToast.showCenterToast("分享成功", 1);
				
			}
			
			@Override
			public void onCancel() {
				BaseToast.showCenterToast("用户取消", 2);
				
			}
		});
    }
    
    /**
     * 分享手机上的图片
     */
    public void shareLocalPictureToQQZone(ShareBean shareQQZoneBean) {
        // Same request as shareToQQZone plus a local-path list; the bean's imageUrls list is
        // passed under both the URL key and the local-path key, and the context is cast to
        // Activity.
        Bundle params = new Bundle();
        //图文分享
        params.putInt("req_type", 1);
        //标题
        params.putString("title", shareQQZoneBean.title);
        //摘要
        params.putString("summary", shareQQZoneBean.text);
        //内容地址
        params.putString("targetUrl", shareQQZoneBean.webUrl);
        //图片链接列表
        params.putStringArrayList("imageUrl", shareQQZoneBean.imageUrls);
        //图片本地路径列表
        params.putStringArrayList("imageLocalUrl", shareQQZoneBean.imageUrls);
        
        //分享到Qzone
        mTencent.shareToQzone((Activity)mContext, params, new IUiListener() {
			
			@Override
			public void onError(UiError error) {
				YYLog.v(TAG, "shareToQQZone==error.errorCode=="+error.errorCode);
				YYLog.v(TAG, "shareToQQZone==error.errorDetail=="+error.errorMessage);
				BaseToast.showCenterToast("error", 0);
			}
			
			@Override
			public void onComplete(Object arg0) {
				BaseToast.showCenterToast("ok", 1);
			}
			
			@Override
			public void onCancel() {
				BaseToast.showCenterToast("user cancel", 2);
				
			}
		});
    }
    
    /**
     * 分享到QQ分享
     */
    public void shareToQQ(ShareBean shareQQZoneBean){
    	// Sends one image URL, the first entry of imageUrls, so the list must be non-null and
    	// non-empty or get(0) throws before anything is sent.
    	Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareQQZoneBean.title);
        params.putString("summary", shareQQZoneBean.text);
        params.putString("targetUrl", shareQQZoneBean.webUrl);
        params.putString("imageUrl", shareQQZoneBean.imageUrls.get(0));

        mTencent.shareToQQ((Activity)mContext, params, new IUiListener() {
			
			@Override
			public void onError(UiError error) {
				YYLog.v(TAG, "shareToQQ==error.errorCode=="+error.errorCode);
				YYLog.v(TAG, "shareToQQ==error.errorDetail=="+error.errorDetail);

				// Results are posted as codes so mHandler shows the matching toast on its own
				// thread.
				mHandler.sendEmptyMessage(ERROR_QQ);
			}
			
			@Override
			public void onComplete(Object arg0) {
				mHandler.sendEmptyMessage(OK_QQ);
				
			}
			
			@Override
			public void onCancel() {
				mHandler.sendEmptyMessage(CANCEL_QQ);
				
			}
		});
    }
    
    
    //腾讯微博
    
    private Weibo mWeibo;
   
	/**
	 * Sends straight away when ready reports a valid session with an openid, otherwise goes
	 * through loginToQQ, which sends after a successful login.
	 */
	public void shareToTencentWeibo(ShareQQZoneBean mShareQQZoneBean){
		if(ready(mContext)){
			doSendPicWeibo(mShareQQZoneBean);
        }else{
			loginToQQ(mShareQQZoneBean);
        }
	}
	
	public void loginToQQ(final ShareQQZoneBean mShareQQZoneBean){
		// Login runs only when the session is invalid; with a valid session the call returns
		// without sending anything.
		if(!mTencent.isSessionValid()){
			mTencent.login((Activity)mContext, "all", new IUiListener() {
				
				@Override
				public void onError(UiError error) {
					BaseToast.showCenterToast(R.string.sharefailtxt,0);
				}
				
				@Override
				public void onComplete(Object response) {
					// A null login response counts as a failure and nothing is shared.
					if (null == response) {
						BaseToast.showCenterToast(R.string.sharefailtxt,0);
		                return;
		            }
		            // The token and openid are stored before sending so the Tencent client has
		            // credentials for the post.
		            initOpenidAndToken((JSONObject)response);
		            
		            doSendPicWeibo(mShareQQZoneBean);
				}
				
				@Override
				public void onCancel() {
					BaseToast.showCenterToast(R.string.sharecanceltxt,2);
				}
			});
		}
	}
	
	/**
	 * Reads access_token, expires_in and openid; a missing key makes getString throw, which is
	 * caught and printed, and nothing is stored unless all three values are non-empty.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
	    try {
	        String token = jsonObject.getString("access_token");
	        String expires = jsonObject.getString("expires_in");
	        String openId = jsonObject.getString("openid");
	        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
	                && !TextUtils.isEmpty(openId)) {
	        	mTencent.setAccessToken(token, expires);
	            mTencent.setOpenId(openId);
	        }
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
	 }
	
	private void doSendPicWeibo(ShareQQZoneBean bean){
		 // Treats the first imageUrls entry as a file path and posts it with bean.text; an empty
		 // list throws here.
		 String filePath = bean.imageUrls.get(0);
		 YYLog.v(TAG, "filePath====="+filePath);
		 mWeibo.sendPicText(bean.text, filePath, new IUiListener() {

	            @Override
	            public void onError(UiError error) {
	                BaseToast.showCenterToast(R.string.sharefailtxt,0);
	            }

	            @Override
	            public void onComplete(Object response) {
	                try {
	                    /*
	                    * Json返回值样例： {"ret":0} ret为0分享成功，其他错误
	                    */
	                   JSONObject json = (JSONObject) response;
	                   // A response that is not a JSONObject or lacks "ret" throws, which is only
	                   // printed, so no toast appears in that case.
	                   int ret = json.getInt("ret");
	                   YYLog.v(TAG, "result-----="+ret);
	                   if(ret == 0){
	                	   BaseToast.showCenterToast(R.string.sharesuccesstxt,1);
	                   }else{
	                	   BaseToast.showCenterToast(R.string.sharefailtxt,0);
	                   }
	                } catch(Exception e) {
	                	e.printStackTrace();
	                }
	            }

	            @Override
	            public void onCancel() {
	            	BaseToast.showCenterToast(R.string.sharecanceltxt,2);
	            }
	    });
	}


	/**
	 * True only when the Tencent instance exists, its session is valid and its token carries an
	 * openid; the context argument is not read.
	 */
	public boolean ready(Context context) {
        return mTencent != null && mTencent.isSessionValid()
                && mTencent.getQQToken().getOpenId() != null;
    }
    
    
    
    /**
     * Set only by initRenren.
     */
    private RennShareComponent shareComponent;

    public void shareToRenren(ShareRenrenBean mShareRenrenBean){
    	 final RennImgTextMessage message = new RennImgTextMessage();
         message.setTitle(mShareRenrenBean.title);
         message.setDescription(mShareRenrenBean.text);
         message.setUrl(mShareRenrenBean.webUrl);
         
         Bitmap thumb = null;
		// Reads the image from the local path in imageUrl; if the file is missing or reading
		// fails, the error is printed and thumb stays null.
		File file = new File(mShareRenrenBean.imageUrl);
		FileInputStream fis;
		
		try {
			fis = new FileInputStream(file);
			// The file bytes are turned into a bitmap with 3 * 1024 * 1024 = 3145728 as the second
			// argument.
			thumb = BitmapUtil.makeBitmap(ImageUtils.getBytes(fis), 3 * 1024 * 1024);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		message.setThumbData(thumb);
         
         
         // 设置消息监听器
         shareComponent.setSendMessageListener(new RennShareComponent.SendMessageListener() {

             @Override
             public void onSendMessageSuccess(String messageKey, Bundle bundle) {
            	 BaseToast.showCenterToast(R.string.sharesuccesstxt,1);
             }

             @Override
             public void onSendMessageFailed(String messageKey, ShareMessageError e) {
            	 if (1000 != e.getCode()) {
            		 BaseToast.showCenterToast(R.string.sharefailtxt,0);
            	 }
             }

             @Override
             public void onSendMessageCanceled(String messageKey) {
            	 BaseToast.showCenterToast(R.string.sharecanceltxt,2);
             }
         });
         // The message is sent to the Renren target, and the outcome arrives through the listener
         // set just above.
         shareComponent.sendMessage(message, MessageTarget.TO_RENREN);
    }
}
