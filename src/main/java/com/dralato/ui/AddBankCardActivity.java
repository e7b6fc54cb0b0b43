package com.dralato.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.User;
import com.dralato.bean.event.YYEvent;
import com.dralato.biz.session.BizBalanceOperationService;
import com.dralato.biz.session.BizUserServiceSession;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseDialog;
import com.dralato.utils.BaseToast;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

/**
 * 添加银行卡界面
 */
public class AddBankCardActivity extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener ,View.OnFocusChangeListener,BaseDialog.onDialogSaveOnClickListener {

	private EditText etBankUserName, etBankCard, etBankName, etBankDeposit;
	private TextView tvCommit;

	private BizBalanceOperationService mService;
	private User mCurrentUser;

	private String strBankUserName, strBankCard, strBankName, strBankDeposit;
	private Dialog dlBanks;
	private String bankInitials; //银行卡首字母
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showContentView(R.layout.activity_add_bank_card, this);
		setTitleText(R.string.add_bank_card);

		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		// Event 1000 closes this screen.
		if (event.getEventType() == YYEvent.EVENT_FINISH) {
			finish();
		}
	}

	@Override
	public void initUi() {
		mService = new BizBalanceOperationService(mContext);
		mCurrentUser = new BizUserServiceSession(mContext).getLoginUesr();

		etBankUserName = (EditText) findViewById(R.id.bank_username);
		etBankCard = (EditText) findViewById(R.id.bank_card_number);
		etBankName = (EditText) findViewById(R.id.bank_name);
		etBankDeposit = (EditText) findViewById(R.id.bank_of_deposit);
		tvCommit = (TextView) findViewById(R.id.add_bank_commit);
		
		// TYPE_NULL keeps the keyboard away, so the bank name can only come from the dialog,
		// opened on focus or click.
		etBankName.setInputType(InputType.TYPE_NULL);
		etBankName.setOnFocusChangeListener(this);
		etBankName.setOnClickListener(this);
		tvCommit.setOnClickListener(this);

		if (mCurrentUser.getUserName() != null) {
			etBankUserName.setText(mCurrentUser.getUserName());
		}
		// Filled from the logged-in user and not editable from the keyboard.
		etBankUserName.setInputType(InputType.TYPE_NULL);
		etBankCard.addTextChangedListener(new TextWatcher() {
			// 改变前的字符串长度
			int beforeTextLength = 0;
			// 改变后的字符串长度
			int onTextLength = 0;
			// 可用于判断什么时候可以开始从第三个字符开始加空格
			boolean isChanged = false;
			// 光标的位置
			int location = 0;
			// 每4个空格防止插入符的缓存
			private char[] tempChar;
			// 接收StringBuffer的值
			private StringBuffer buffer = new StringBuffer();
			// 空格数
			int konggeNumberB = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				onTextLength = s.length();

				buffer.append(s.toString());
				// A real length change past three characters sets isChanged, and the next such
				// change clears it. The setText in afterTextChanged re-enters this watcher while
				// isChanged is true, which flips it to false, so the nested afterTextChanged does
				// nothing and the reformat cannot recurse.
				if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
					isChanged = true;
				} else {
					isChanged = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				// Counts the spaces before the edit, to compare with the count after reformatting.
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						konggeNumberB++;
					}
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (isChanged) {
					location = etBankCard.getSelectionEnd();
					int index = 0;
					// Strips every space first, so regrouping always starts from bare characters.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					while (index < buffer.length()) {
						// Inserts a space at every fifth position, so "6222021234" becomes "6222
						// 0212 34". The loop stops at the current length, so no trailing space is
						// added.
						if (index % 5 == 4) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// The cursor moves right by the number of spaces added. For example, typing
					// the fifth digit into "1234" yields "1234 5", and the cursor moves from 5 to
					// 6. When spaces are removed the cursor is not moved left.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Clamped to 0..length so setSelection stays in range.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					etBankCard.setText(str);
					Editable etable = etBankCard.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}

		});

	}

	/**
	 * 验证数据
	 * 
	 * @return
	 */
	private boolean verification() {
		strBankUserName = etBankUserName.getText().toString();
		strBankCard = etBankCard.getText().toString();
		strBankName = etBankName.getText().toString();
		strBankDeposit = etBankDeposit.getText().toString();

		if (TextUtils.isEmpty(strBankUserName)) {
			BaseToast.showCenterToast(R.string.enter_bank_username,
					Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(strBankCard)) {
			BaseToast.showCenterToast(R.string.bank_card_number_hint,
					Toast.LENGTH_SHORT);
		} else if(strBankCard.indexOf(".") != -1){
			BaseToast.showCenterToast("卡号输入不合法",Toast.LENGTH_SHORT);
		}else if (TextUtils.isEmpty(strBankName)) {
			BaseToast.showCenterToast(R.string.bank_name_hint,
					Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(strBankDeposit)) {
			BaseToast.showCenterToast(R.string.bank_of_deposit_hint,
					Toast.LENGTH_SHORT);
		} else {
			String bcaard = strBankCard.replace(" ", "");
				// Needs at least 16 characters once spaces are removed, e.g. "6222 0212 3456 7890"
				// gives 16 and passes.
				if(bcaard.length() < 16){
					BaseToast.showCenterToast("卡号输入不合法",Toast.LENGTH_SHORT);
					return false;
				}
			
			return true;
		}

		return false;
	}

	/**
	 * 网络请求
	 */
	private void changeUserBankCard() {

		showLoadingDialog();

		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

					@Override
					public RspStringEntity run() {
						final String userId = SharedPreferenceUtils
								.getValueByKey(mContext, "currentuserid");
						// Spaces are stripped before upload, so the server gets the number without
						// grouping.
						strBankCard = strBankCard.replaceAll(" ", "");
						return mService.changeUserBankCard(userId,
								strBankUserName, strBankName, strBankCard,
								strBankDeposit, "",bankInitials);
					}

					@Override
					public void finishedCallback(RspStringEntity result) {
						dismissLoadingDialog();

						// Runs only when responseFiter returns false. It posts event 1022, returns
						// result code 3 and closes.
						if (!responseFiter(result)) {
							BaseToast.showCenterToast("添加成功",
									2);
							YYTools.sendEventMessage(YYEvent.EVENT_DELETE_BANK_CARD);
							setResult(3);
							finish();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bank_name:
			// The first request builds the dialog through BaseDialog, and every request shows the
			// same instance.
			if (dlBanks == null) {
				dlBanks = BaseDialog.InviteBankDialog(mContext, AddBankCardActivity.this, BaseDialog.EDITDIALOG.BANK);
			}
			dlBanks.show();
			break;
		case R.id.add_bank_commit:
			if (verification()) {
				changeUserBankCard();
			}
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			if (dlBanks == null) {
				dlBanks = BaseDialog.InviteBankDialog(mContext, AddBankCardActivity.this, BaseDialog.EDITDIALOG.BANK);
			}
			dlBanks.show();
		}
		
	}
	@Override
	public void saveClick(BaseDialog.EDITDIALOG dialogType, String someStr,String initialsStr,String genderStr) {
		
		if(dialogType == BaseDialog.EDITDIALOG.BANK){
			etBankName.setText(someStr);
			// The initials are kept for the upload together with the chosen name.
			bankInitials = initialsStr;
		}
		
	}
}
