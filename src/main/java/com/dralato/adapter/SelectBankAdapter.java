/*
 * Shows each bank card as an icon, a bank name and a masked number line, reusing inflated rows
 * through ViewHolder so lookups happen once per inflated row.
 */
package com.dralato.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.wallet.Bank;

import java.util.List;

public class SelectBankAdapter extends YYBaseAdapter<Bank> {

	private class ViewHolder {
        public ImageView ivBankIcon;
        public TextView tvBankName;
        public TextView tvBankNum;
    }

	public SelectBankAdapter(Context context, List<Bank> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.select_bank_listitem, null);
			vh.ivBankIcon = (ImageView) convertView.findViewById(R.id.bank_icon);
			vh.tvBankName = (TextView) convertView.findViewById(R.id.bank_name_text);
			vh.tvBankNum = (TextView) convertView.findViewById(R.id.bank_num_text);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Bank bank = mItems.get(position);
		vh.tvBankName.setText(bank.getBankName());
		
		String cardNumber=bank.getBankCardNumber();
		// Only the last four characters of the card number are passed into the bank_num format
		// string; "1234567890" yields "7890". A number shorter than four characters throws
		// StringIndexOutOfBoundsException.
		cardNumber = cardNumber.substring(cardNumber.length() - 4);
		String bankNum = mContext.getResources().getString(R.string.bank_num,cardNumber);
		vh.tvBankNum.setText(bankNum);
		
		// The bank type code selects one of four drawables by exact, case-sensitive match, and
		// TextUtils.equals tolerates a null type. Any other code sets no icon in this method.
		if (TextUtils.equals(bank.getBankType(), "CCB")) {
			vh.ivBankIcon.setImageResource(R.drawable.bank_ccb);
		} else if (TextUtils.equals(bank.getBankType(), "ICBC")) {
			vh.ivBankIcon.setImageResource(R.drawable.bank_icbc);
		} else if (TextUtils.equals(bank.getBankType(), "ABC")) {
			vh.ivBankIcon.setImageResource(R.drawable.bank_abc);
		}else if (TextUtils.equals(bank.getBankType(), "BOC")) {
			vh.ivBankIcon.setImageResource(R.drawable.bank_boc);
		}
		return convertView;
	}

}
