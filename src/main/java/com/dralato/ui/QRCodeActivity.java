/*
 * Shows the logged-in user's id as a QR code with the launcher icon set in its centre, together
 * with the user's name and portrait, and offers a menu in a popup from the title bar. initUi
 * builds the code with cretaeBitmap, which shrinks the icon through zoomBitmap and paints it over
 * a central square of the 300×300 matrix. initUi also builds the popup once. Its first item saves
 * the bitmap as a PNG, and its sweep item opens CaptureActivity. onCreate registers on EventBus
 * and sets up a Weibo share API, and onResponse reports share results from it as toasts.
 */
package com.dralato.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.dralato.R;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseToast;
import com.dralato.utils.FileUtils;
import com.dralato.utils.ImageUtils;
import com.dralato.utils.PopupUtils;
import com.dralato.utils.WindowUtils;
import com.dralato.utils.YYImageLoader;
import com.dralato.zbar.scan.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Hashtable;

/**
 * 
 *		我的二维码
 */
public class QRCodeActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener,
        BaseDialog.ShareItemClickListener, IWeiboHandler.Response {
    private ImageView ivQRCode,ivUserIcon;
    private Bitmap mBitmap,mQRCodeBitmap;
    private ImageView rightBtn;
    private PopupWindow pwindow;
    private Dialog mDialog;
    private BizUserServiceSession mUserSession;
    private User mCurrentUser;
    private TextView tvUserName;
    private LinearLayout llQRCode;
    int[] pixels = new int[3600];
    
    private IWeiboShareAPI mWeiboShareAPI;	//微博分享
    
    /**
     * This is half the side of the centre logo square. The icon is scaled to 2 × 30 = 60 px and
     * drawn over a square of that size in the middle of the code.
     */
    private final static int IMAGE_HALFWIDTH = 30;
    
    @Override
    public void initUi() {
    	mUserSession = new BizUserServiceSession(mContext);
    	mCurrentUser = mUserSession.getLoginUesr();
        ivQRCode = (ImageView) findViewById(R.id.qrcode_img);
        llQRCode = (LinearLayout) findViewById(R.id.myqrcode_layout);
        ivUserIcon = (ImageView) findViewById(R.id.user_icon);
        tvUserName = (TextView)findViewById(R.id.user_name);
        ivQRCode.setOnClickListener(this);
        mBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
        try {
            // The user id's bytes are re-read as ISO-8859-1 before encoding. Any exception only
            // prints its stack trace, which leaves mQRCodeBitmap null and sets no image.
            mQRCodeBitmap = cretaeBitmap(new String(mCurrentUser.getUserId().getBytes(),"ISO-8859-1"), mBitmap);
            ivQRCode.setImageBitmap(mQRCodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvUserName.setText(mCurrentUser.getUserName());
        String logo = mCurrentUser.getPortrait();
        if(!TextUtils.isEmpty(logo)) {
            String url = ImageUtils.getAlbumPhotoUrl((Activity) mContext, logo, -1);
            YYImageLoader.displayImage(url, (int) 360, ivUserIcon, R.drawable.icon_male_default);
        }
        //初始化弹出菜单
        pwindow = PopupUtils.newBasicPopupWindow(mContext, WindowUtils.dip2px(mContext, 155), 0);
        View view = LayoutInflater.from(mContext).inflate(R.layout.qrcode_popview, null);
        TextView tvShard = (TextView) view.findViewById(R.id.popview_shard);
        TextView tvSave = (TextView) view.findViewById(R.id.popview_save);
        TextView tvSweep = (TextView) view.findViewById(R.id.popview_sweep);
        // The first item is relabelled as save to phone and the sweep item as scan, while the
        // middle row and the first divider are hidden.
        tvShard.setText(R.string.save_to_cellphone);
        tvSweep.setText(R.string.sweep_qrcode);
        RelativeLayout relMiddle = (RelativeLayout) view.findViewById(R.id.pop_rel_middle);
        relMiddle.setVisibility(View.GONE);
        View line1 = (View) view.findViewById(R.id.qrcode_view_line1);
        line1.setVisibility(View.GONE);
        tvShard.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvSweep.setOnClickListener(this);
        pwindow.setContentView(view);
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setTitleVisiable(View.VISIBLE);
		setTitleText(R.string.mine_qrcode);
		showContentView(R.layout.activity_qrcode,this);
		showRight(View.VISIBLE);
		rightBtn = getRightView();
		rightBtn.setBackgroundResource(R.drawable.qrcode_more_selector);
		setRightClickListener(this);
		initSinaWeibo(savedInstanceState);
	}
	
	private void initSinaWeibo(Bundle savedInstanceState){
  	//创建微博分享接口实例
  		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY");
  		//注册第三方应用到微博客户端中
  		mWeiboShareAPI.registerApp();
  		// A Weibo response is handled only when the activity is recreated from saved state, and it
  		// is read from the activity's launch intent.
  		if (savedInstanceState != null) {
  			mWeiboShareAPI.handleWeiboResponse(((Activity)mContext).getIntent(), this);//当前应用唤起微博分享后,返回当前应用
  	    }
  	}

    /* 
     * @param content 字符串内容 
     * @param icon 中间的图片 
     * @return bitmap 返回的bitmap 可以选择直接保存为图片  或者直接显示 
     * @throws WriterException 
     */  
    public Bitmap cretaeBitmap(String content,Bitmap icon) throws WriterException{  
         //配置参数  
         Bitmap icon2 = zoomBitmap(icon , IMAGE_HALFWIDTH);  
         Hashtable<EncodeHintType, Object> mHashtable = new Hashtable<EncodeHintType, Object>();  
         //容错级别   这里选择最高H级别  
         mHashtable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);  
         mHashtable.put(EncodeHintType.CHARACTER_SET , "utf-8");  
         MultiFormatWriter multiFormatWriter = new MultiFormatWriter();  
         BitMatrix martix = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, 300, 300, mHashtable);  
         // Width and height are read back from the matrix rather than taken as the 300 that was
         // requested.
         int width = martix.getWidth();  
         int height = martix.getHeight();  
         int halfW = width / 2;  
         int halfH = height / 2;  
         int[] pixels = new int[width * height];  

         for(int y = 0 ;y < height ; y++){  
             for(int x = 0 ; x < width ; x++){  
                 // The tests are strict. With width 300, halfW is 150, so x runs from 121 to 179,
                 // and x − 150 + 30 picks icon columns 1 to 59 of the 60 px icon; rows work the
                 // same way.
                 if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH  
                         && y > halfH - IMAGE_HALFWIDTH && y < halfH + IMAGE_HALFWIDTH) {  
                     pixels[y * width + x] = icon2.getPixel(x - halfW  
                             + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);  
                 } else {  
                     // Outside the logo, set modules become opaque black and every other pixel
                     // opaque white.
                     if (martix.get(x, y)) {  
                         pixels[y * width + x] = 0xff000000;  
                     } else {  
                         pixels[y * width + x] = 0xffffffff;  
                     }  
                 }  
             }  

         }  
         // ARGB_8888 matches the packed ARGB ints in pixels, and a stride of width copies the rows
         // one after another.
         Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
         bitmap.setPixels(pixels, 0, width, 0, 0, width, height);  
         return bitmap;  
    }
	
	
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.title_rel_right:
            case R.id.titleRight:
                // The drop-down is shifted 120 dp left and 20 dp down from the right title button.
                pwindow.showAsDropDown(rightBtn, WindowUtils.dip2px(mContext, -120), WindowUtils.dip2px(mContext, 20));
                break;
            case R.id.popview_shard:
                pwindow.dismiss();
                // The "shard" item is relabelled as save to phone, so this branch writes the code
                // as PNG to rqcode.png under /dralato/qrcode/.
                File f =  FileUtils.writeFile(Bitmap2Bytes(mQRCodeBitmap), "/dralato/qrcode/", "rqcode.png");
                // The tip shows the absolute path returned by writeFile.
                String tip = getResources().getString(R.string.qrcode_save, f.getAbsolutePath());
                final Dialog dl = BaseDialog.showTipsDialog(mContext, tip);
                // The tip dialog closes after about 3 seconds if it is still showing, and an
                // interrupted sleep is ignored.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    try {
                        Thread.sleep(3000); } catch (Exception e) {}
                        if(dl.isShowing()){
                            dl.dismiss();
                        }
                    }
                }).start();
                break;
            case R.id.popview_sweep:
                Intent intent = new Intent(this,CaptureActivity.class);
                intent.putExtra("intent_key", "add");
                startActivity(intent);
                pwindow.dismiss();
                break;
        }
    }

	@Override
	public void itemClick(View view) {
		
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Error codes 0, 1 and 2 map to the success, cancel and failure toasts; any other code
		// shows nothing.
		switch (baseResp.errCode) {
		case 0:
			BaseToast.showCenterToast("分享成功", 1);
			break;
		case 1:
			BaseToast.showCenterToast("取消分享", 2);
			break;
		case 2:
			BaseToast.showCenterToast("分享失败", 0);
			break;
		}
	}
	
	/**
     * 放大缩小图片
     * @param icon
     * @param size
     * @return
     */
    private Bitmap zoomBitmap(Bitmap icon, int size){
    	// 获得图片的宽高  
        int width = icon.getWidth();  
        int height = icon.getHeight();  
        // 设置想要的大小  
        int newWidth = size;  
        int newHeight = size;  
        // 计算缩放比例  
        float scaleWidth = ((float) newWidth*2) / width;  
        float scaleHeight = ((float) newHeight*2) / height;  
        // 取得想要缩放的matrix参数  
        Matrix matrix = new Matrix();  
        matrix.setScale(scaleWidth, scaleHeight);  
        // 得到新的图片  
        Bitmap newbm = Bitmap.createBitmap(icon, 0, 0, width, height, matrix, false);  
    	  return newbm;
      }

	@Override
	public void onEventMainThread(YYEvent event) {
		switch (event.getEventType()) {
		case YYEvent.EVENT_FINISH:
			finish();
			break;
		default:
			break;
		}
	}
	
    //读取压缩图片
    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 50 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
        return baos.toByteArray();
    }

	@Override
	protected void onDestroy() {
		// This undoes the EventBus registration made in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
