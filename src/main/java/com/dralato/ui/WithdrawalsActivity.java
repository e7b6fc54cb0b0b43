/*
 * Lets the user withdraw part of a balance, passed in by the caller, to a bank card. initUi reads
 * the balance from the intent and shows it in colour. It then starts background requests for the
 * default card and for the withdrawal count and fee rate, which fill mCurrentBank, withdrawCount
 * and exchangeRate for later steps. Typing an amount trims it to two decimals and, once the count
 * is 3 or more, shows the fee live. Tapping withdraw runs verification and, if it passes, submits
 * the request; card choices return through onActivityResult, and bus events reload the card or
 * close the screen.
 */
package com.dralato.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralato.R;
import com.dralato.basenetwork.AsynTaskExcutor;
import com.dralato.bean.RspStringEntity;
import com.dralato.bean.event.YYEvent;
import com.dralato.bean.wallet.Bank;
import com.dralato.bean.wallet.RspGetDefaultBankCard;
import com.dralato.bean.wallet.RspGetInterest;
import com.dralato.biz.session.BizBalanceOperationService;
import com.dralato.context.YYLog;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;
import com.dralato.utils.BaseToast;
import com.dralato.utils.SharedPreferenceUtils;
import com.dralato.utils.StringUtils;
import com.dralato.utils.YYTools;

import de.greenrobot.event.EventBus;

/**
 * 提现页面
 * 
 */
public class WithdrawalsActivity extends BaseActivity implements IBaseView.InitUI,
		View.OnClickListener, TextWatcher {
	/**
	 * Intent extra key for the balance, read as a double with 0 as the default when the extra is
	 * absent.
	 */
	public static final String BALANCE = "balance";

	private RelativeLayout rlAddBankCard;
	private RelativeLayout rlBank;
	private TextView tvCanTakeMoney;// 可提现金额
	private EditText etTakeMoney;// 提现金额
	private TextView tvWithdrawals;// 提现

	private ImageView ivBankIcon;//银行图标
	private TextView tvBankName;
	private TextView tvBankNum;
	private TextView tvWithdrawalsFee;//提现收取手续费

	/**
	 * Card the withdrawal goes to; null until the default-card request returns one or a card is
	 * selected, and verification refuses to submit while it is null.
	 */
	private Bank mCurrentBank;// 默认银行卡
	/**
	 * Amount text captured by verification and sent unchanged as the request amount.
	 */
	private String strTakeMoney;//提现金额

	private BizBalanceOperationService mService;
	private double mBalance;//余额
	/**
	 * Request codes that onActivityResult uses to tell the selection screen from the add screen.
	 */
	private final int SELECT_BANK = 1;// 选择银行
	private final int ADD_BANK = 2;// 添加银行
	/**
	 * Both are set only by the getInterest response; until it arrives they stay 0, so
	 * afterTextChanged shows no fee.
	 */
	private int withdrawCount;//提现次数
	private float exchangeRate;//提现费率

	@Override
	public void initUi() {
		mService = new BizBalanceOperationService(mContext);
		mBalance = getIntent().getDoubleExtra(BALANCE, 0);

		rlAddBankCard = (RelativeLayout) findViewById(R.id.add_bank_layout);
		rlBank = (RelativeLayout) findViewById(R.id.bank_layout);
		tvCanTakeMoney = (TextView) findViewById(R.id.can_withdrawals_money);
		etTakeMoney = (EditText) findViewById(R.id.withdrawwals_edit);
		tvWithdrawals = (TextView) findViewById(R.id.withdrawals);
		ivBankIcon = (ImageView) findViewById(R.id.bank_icon);
		tvBankName = (TextView) findViewById(R.id.bank_name_text);
		tvBankNum = (TextView) findViewById(R.id.bank_num_text);
		tvWithdrawalsFee = (TextView) findViewById(R.id.withdrawals_fee);

		rlAddBankCard.setOnClickListener(this);
		rlBank.setOnClickListener(this);
		tvWithdrawals.setOnClickListener(this);
		etTakeMoney.addTextChangedListener(this);

		String balance = StringUtils.formatFloatNumber(mBalance);
		String balanceText = getResources().getString(
				R.string.can_withdrawals_money, balance);
		// Colours the text by fixed positions: the first five characters and the last one in the
		// tip colour, and from index 6 up to the last character in the amount colour. The offsets
		// depend on the layout of the can_withdrawals_money string, so changing that resource
		// means changing them too.
		SpannableString spanAddressString = new SpannableString(balanceText);
		// 设置字体颜色
		spanAddressString.setSpan(new ForegroundColorSpan(mContext
				.getResources().getColor(R.color.can_take_money_tip)), 0,
				5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spanAddressString.setSpan(new ForegroundColorSpan(mContext
				.getResources().getColor(R.color.can_take_money)),
				6, balanceText.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spanAddressString.setSpan(new ForegroundColorSpan(mContext
				.getResources().getColor(R.color.can_take_money_tip)),
				balanceText.length() - 1, balanceText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvCanTakeMoney.setText(spanAddressString);
		// Both requests start here and run independently, so either may finish first.
		getDefaultBankCard();
		getInterest();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is undone in onDestroy; without it onEventMainThread never receives
		// card or finish events.
		EventBus.getDefault().register(this);
		showContentView(R.layout.activity_withdrawals, this);
		setTitleText(R.string.withdrawals);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bank_layout:// 选择银行卡
			Intent selectIntent = new Intent(mContext, SelectBankActivity.class);
			// The chosen card comes back through onActivityResult under this request code.
			startActivityForResult(selectIntent, SELECT_BANK);
			break;
		case R.id.add_bank_layout:// 添加银行卡
			Intent addIntent = new Intent(mContext, AddBankCardActivity.class);
			// Adding a card returns under this code, and the default card is then fetched again.
			startActivityForResult(addIntent, ADD_BANK);
			break;
		case R.id.withdrawals:// 提现
			if (verification()) {
				submitWithdrawChargeApplication();
			}
			break;
		}
	}

	/**
	 * 提现金额验证
	 * 
	 */
	private boolean verification() {
		// Checks run in order, and the first failure shows its toast and stops: empty or
		// unparsable text, more than the balance, below 1, above 10000, no card. Example: with a
		// balance of 50, an input of 60 fails the balance check, 0.5 fails the minimum, and 20
		// passes only if a card is loaded. As a side effect strTakeMoney is saved for submission.
		boolean result = false;
		strTakeMoney = etTakeMoney.getText().toString();
		if (TextUtils.isEmpty(strTakeMoney)) {
			BaseToast.showCenterToast(R.string.withdrawals_money_not_null,
					Toast.LENGTH_SHORT);
		} else {
			double takeMoney=0;
			try {
				takeMoney=Double.parseDouble(strTakeMoney);
			} catch (Exception e) {
				BaseToast.showCenterToast(R.string.withdrawals_money_not_null,
						Toast.LENGTH_SHORT);
				return result;
			}
			if (takeMoney>mBalance) {
				BaseToast.showCenterToast(R.string.withdrawals_money_less,
						Toast.LENGTH_SHORT);
			} else if (takeMoney < 1) {// 提现金额不能小于1
				BaseToast.showCenterToast(R.string.withdrawals_less10,
						Toast.LENGTH_SHORT);
			} else if (takeMoney> 10000) {// 提现金额不能大于10000
				BaseToast.showCenterToast(R.string.withdrawals_less10000,
						Toast.LENGTH_SHORT);
			} else if (mCurrentBank == null) {//当前没有银行卡
				BaseToast.showCenterToast(R.string.add_bank_card,
						Toast.LENGTH_SHORT);
			} else {//成功
				result = true;
			}
		}
		return result;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Keeps at most two digits after the point. For "12.345" the point is at index 2 and the
		// length 6 exceeds 5, so the text becomes "12.34". setText calls this method again, but
		// the length check then fails, so it does not loop. setSelection puts the cursor back at
		// the end because setText moves it.
		String moneyText=s.toString();
		if (!TextUtils.isEmpty(moneyText)) {
			int index =moneyText.indexOf(".");
			if(index!=-1){
				if (moneyText.length()>index+3) {
					moneyText=moneyText.substring(0, index+3);
					etTakeMoney.setText(moneyText);
					etTakeMoney.setSelection(moneyText.length());
				}
			}
			
			// The fee is recomputed only when withdrawCount is 3 or more, as amount times
			// exchangeRate; for example, 200 times 0.01 shows 2 after formatting.
			if (withdrawCount>=3) {
				float money;
				try {
					// Partial input that is not yet a number leaves the previous fee text in
					// place.
					money = Float.valueOf(moneyText);
				} catch (NumberFormatException e) {
					// 输入尚不是完整数字（如只有"."）
					return;
				}
				String balanceText = getResources().getString(
						R.string.withdraw_fee2, StringUtils.formatFloatNumber(money*exchangeRate));
				// The offsets 14 and 15 depend on the layout of the withdraw_fee2 string, just as
				// the balance spans depend on theirs.
				SpannableString spanAddressString = new SpannableString(
						balanceText);
				// 设置字体颜色
				spanAddressString.setSpan(new ForegroundColorSpan(mContext
						.getResources().getColor(R.color.can_take_money_tip)),
						0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanAddressString.setSpan(new ForegroundColorSpan(mContext
						.getResources().getColor(R.color.can_take_money)), 15,
						balanceText.length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanAddressString.setSpan(new ForegroundColorSpan(mContext
						.getResources().getColor(R.color.can_take_money_tip)),
						balanceText.length() - 1, balanceText.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvWithdrawalsFee.setText(spanAddressString);
			}
			
			
		}else{
			// An empty field shows a fee of 0: everything but the last two characters in the tip
			// colour, the second to last in the amount colour, and the last one in the tip colour.
			if (withdrawCount>=3) {
				String balanceText = getResources().getString(
						R.string.withdraw_fee2, 0);
				SpannableString spanAddressString = new SpannableString(
						balanceText);
				// 设置字体颜色
				spanAddressString.setSpan(new ForegroundColorSpan(mContext
						.getResources().getColor(R.color.can_take_money_tip)),
						0, balanceText.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanAddressString.setSpan(new ForegroundColorSpan(mContext
						.getResources().getColor(R.color.can_take_money)), balanceText.length()-2,
						balanceText.length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanAddressString.setSpan(new ForegroundColorSpan(mContext
						.getResources().getColor(R.color.can_take_money_tip)),
						balanceText.length() - 1, balanceText.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvWithdrawalsFee.setText(spanAddressString);
			}
		}
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 from the selection screen carries the card in the "bank" extra. Result
		// code 3 from the add screen carries no card, so the default card is requested again.
		if (requestCode == SELECT_BANK && resultCode == 2) {
			mCurrentBank = (Bank) data.getSerializableExtra("bank");
			setBankDetail();
		} else if (requestCode == ADD_BANK && resultCode == 3) {
			YYLog.d("husong", "11111111111");
			getDefaultBankCard();
		}

	}

	/**
	 * 展示默认银行卡
	 * 
	 */
	private void setBankDetail() {
		// Needs a non-null mCurrentBank and a card number of at least four characters, since only
		// the last four are shown. Only the four listed bank types change the icon; any other type
		// leaves the icon that was set before.
		tvBankName.setText(mCurrentBank.getBankName());
		String cardNumber = mCurrentBank.getBankCardNumber();
		cardNumber = cardNumber.substring(cardNumber.length() - 4);
		String bankNum = mContext.getResources().getString(R.string.bank_num,
				cardNumber);
		tvBankNum.setText(bankNum);
		if (TextUtils.equals(mCurrentBank.getBankType(), "CCB")) {
			ivBankIcon.setImageResource(R.drawable.bank_ccb);
		} else if (TextUtils.equals(mCurrentBank.getBankType(),
				"ICBC")) {
			ivBankIcon.setImageResource(R.drawable.bank_icbc);
		} else if (TextUtils.equals(mCurrentBank.getBankType(),
				"ABC")) {
			ivBankIcon.setImageResource(R.drawable.bank_abc);
		} else if (TextUtils.equals(mCurrentBank.getBankType(),
				"BOC")) {
			ivBankIcon.setImageResource(R.drawable.bank_boc);
		}
	}

	/**
	 * 申请提现
	 * 
	 */
	private void submitWithdrawChargeApplication() {
		showLoadingDialog();
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspStringEntity>() {

					@Override
					public RspStringEntity run() {
						String userId = SharedPreferenceUtils
								.getValueByKey(mContext,
										"currentuserid");
						// mCurrentBank is non-null here because submission only follows a passing
						// verification. The user id is read from shared preferences inside run,
						// off the main thread.
						return mService.submitWithdrawChargeApplication("",
								strTakeMoney, userId, mCurrentBank.getId());
					}

					@Override
					public void finishedCallback(RspStringEntity response) {
						dismissLoadingDialog();
						// A false result from responseFiter counts as success; only then is the
						// update event sent so other screens refresh the balance, and the screen
						// closes.
						if (!responseFiter(response)) {
							BaseToast.showCenterToast("您的提现申请已提交，一个工作日到账！",1);
							YYTools.sendEventMessage(YYEvent.EVENT_CHARGE_SUCCESS_THEN_UPDATE_MONEY);
							finish();
						}
					}
				});
	}

	/**
	 * 获取默认银行卡
	 * 
	 */
	private void getDefaultBankCard() {
		// Called at start, after a card is added and after a card is deleted, so the visible card
		// rows always follow the latest server answer.
		showLoadingDialog();
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetDefaultBankCard>() {
					@Override
					public RspGetDefaultBankCard run() {
						String userId = SharedPreferenceUtils
								.getValueByKey(mContext,
										"currentuserid");
						return mService.getDefaultBankCard(userId);
					}

					@Override
					public void finishedCallback(RspGetDefaultBankCard response) {
						dismissLoadingDialog();
						if (!responseFiter(response)) {
							mCurrentBank=response.getResult();
							// A null result means there is no card: the add-card row replaces the
							// card row, and verification keeps failing until a card exists.
							if (mCurrentBank==null) {
								rlAddBankCard.setVisibility(View.VISIBLE);
								rlBank.setVisibility(View.GONE);
							}else{
								
								rlAddBankCard.setVisibility(View.GONE);
								rlBank.setVisibility(View.VISIBLE);
								setBankDetail();
							}
						}
					}
				});

	}
	
	/**
	 * 获取提现相关信息
	 * 
	 */
	private void getInterest() {
		strTakeMoney = etTakeMoney.getText().toString();
		AsynTaskExcutor
				.executeTask(new AsynTaskExcutor.AsynTaskRunnable<RspGetInterest>() {

					@Override
					public RspGetInterest run() {
						String userId = SharedPreferenceUtils
								.getValueByKey(mContext,
										"currentuserid");
						return mService.getInterest(userId);
					}

					@Override
					public void finishedCallback(RspGetInterest response) {
						if (!responseFiter(response)) {
							withdrawCount=response.getResult().getWithdrawCount();
							// The server rate is divided by 100, so a value of 1 becomes 0.01.
							exchangeRate=(float)response.getResult().getExchangeRate()/100;
							// With a count of 2 or less, the fee text shows 3 minus the count, so
							// 1 gives 2. Otherwise it shows a fee of 0 until an amount is typed.
							if (withdrawCount<=2) {
								String balanceText = getResources().getString(
										R.string.withdraw_fee1, 3-withdrawCount);
								SpannableString spanAddressString = new SpannableString(
										balanceText);
								// 设置字体颜色
								spanAddressString.setSpan(new ForegroundColorSpan(mContext
										.getResources().getColor(R.color.can_take_money_tip)),
										0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								spanAddressString.setSpan(new ForegroundColorSpan(mContext
										.getResources().getColor(R.color.can_take_money)), 8,
										balanceText.length() - 1,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								spanAddressString.setSpan(new ForegroundColorSpan(mContext
										.getResources().getColor(R.color.can_take_money_tip)),
										balanceText.length() - 1, balanceText.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								tvWithdrawalsFee.setText(spanAddressString);
							}else{
								String balanceText = getResources().getString(
										R.string.withdraw_fee2, 0);
								SpannableString spanAddressString = new SpannableString(
										balanceText);
								// 设置字体颜色
								spanAddressString.setSpan(new ForegroundColorSpan(mContext
										.getResources().getColor(R.color.can_take_money_tip)),
										0, balanceText.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								spanAddressString.setSpan(new ForegroundColorSpan(mContext
										.getResources().getColor(R.color.can_take_money)), balanceText.length()-2,
										balanceText.length() - 1,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								spanAddressString.setSpan(new ForegroundColorSpan(mContext
										.getResources().getColor(R.color.can_take_money_tip)),
										balanceText.length() - 1, balanceText.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								tvWithdrawalsFee.setText(spanAddressString);
							}
							
						}
					}
				});
	}

	@Override
	public void onEventMainThread(YYEvent event) {
		switch (event.getEventType()) {
		case YYEvent.EVENT_DELETE_BANK_CARD:// 更新默认银行卡
			getDefaultBankCard();
			break;
		case YYEvent.EVENT_FINISH:// 退出登录
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Paired with the registration in onCreate so the bus stops delivering to a destroyed
		// screen.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
