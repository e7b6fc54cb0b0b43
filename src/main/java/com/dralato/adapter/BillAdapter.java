/*
 * Renders account transactions as amount, status text and date. getView formats the amount to two
 * decimals, with a plus sign for credits. It picks the status text first by transaction status and
 * then by transaction type. The stored date is passed to a formatter along with a full date-time
 * source pattern and a day-only output pattern.
 */
package com.dralato.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralato.R;
import com.dralato.bean.wallet.Balance;
import com.dralato.utils.YYTools;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 账户流水适配器
 *
 */
public class BillAdapter extends YYBaseAdapter<Balance> {
    public BillAdapter(Context context, List<Balance> items) {
        super(context, items);
        // Stores the list again after the superclass constructor; getView reads this same
        // reference.
        mItems = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.bill_list_item, null);
            vh.tvMoney = (TextView) convertView.findViewById(R.id.money);
            vh.tvStatus = (TextView) convertView.findViewById(R.id.status);
            vh.tvUpdateTime = (TextView) convertView.findViewById(R.id.update_time);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        Balance balance = mItems.get(position);
        // Pattern 0.00 always gives two decimals, e.g. 5 becomes 5.00 and -3.5 becomes -3.50;
        // negatives already carry their minus sign, so only positives get a plus, and zero gets
        // neither.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        String money = decimalFormat.format(balance.getMoney());
        if (balance.getMoney() > 0) {
            money = "+" + money;
        }
        vh.tvMoney.setText(money);
        // Cleared first so that when no branch below sets a text, a recycled row shows nothing
        // rather than its old status.
        vh.tvStatus.setText("");
        // Status selects the branch; a status matching none of the four, including null, shows the
        // unknown-status text.
        if (TextUtils.equals(YYTools.BillStatus.AUDIT.getType(), balance.getStatus())) {// 审核中
            vh.tvStatus.setText(R.string.recharge_audit);
        } else if (TextUtils.equals(YYTools.BillStatus.ACCEPTED.getType(), balance.getStatus())) {// 已受理
            // Accepted rows get the generic accepted text unless the type is a fee or a
            // withdrawal, which overwrite it.
            vh.tvStatus.setText(R.string.recharge_accepted);
            if (TextUtils.equals(balance.getType(), YYTools.BillType.POUNDAGE.getType())) {// 手续费
                vh.tvStatus.setText("手续费");
            } else if (TextUtils.equals(balance.getType(), YYTools.BillType.WITHDRAW.getType())) {// 提现
                vh.tvStatus.setText("您的提现申请已提交，一个工作日到账！");
            }
        } else if (TextUtils.equals(YYTools.BillStatus.ACHIEVE.getType(), balance.getStatus())) {// 成功
            // Successful rows whose type is not one of those listed keep the empty text.
            if (TextUtils.equals(balance.getType(), YYTools.BillType.RECHARGE.getType())) {// 充值
                vh.tvStatus.setText("充值成功");
            } else if (TextUtils.equals(balance.getType(), YYTools.BillType.WITHDRAW.getType())) {// 提现
                vh.tvStatus.setText("提现成功");
            } else if (TextUtils.equals(balance.getType(), YYTools.BillType.DEDUCTIONSYSTEM.getType())) {// 邀约扣款
                vh.tvStatus.setText("邀约扣款");
            } else if (TextUtils.equals(balance.getType(), YYTools.BillType.POUNDAGE.getType())) {// 手续费
                vh.tvStatus.setText("手续费");
            } else if (TextUtils.equals(balance.getType(), YYTools.BillType.RESTITUTION.getType())) {// 系统返还
                vh.tvStatus.setText("系统返还");
            } else if (TextUtils.equals(balance.getType(), YYTools.BillType.AUDIENCE.getType())) {// 听众红包
                vh.tvStatus.setText("听众红包");
            } else if (TextUtils.equals(balance.getType(), YYTools.BillType.ALIPAY.getType())) {// 支付宝充值
                vh.tvStatus.setText("支付宝充值");
            } else if (TextUtils.equals(balance.getType(), YYTools.BillType.WXPAY.getType())) {// 微信充值
                vh.tvStatus.setText("微信充值");
            } else if (TextUtils.equals(balance.getType(), YYTools.BillType.SALONCHARGEBACK.getType())) {//竞拍冻结
                vh.tvStatus.setText("竞拍冻结");
            } else if (TextUtils.equals(balance.getType(), YYTools.BillType.LEAVEEARLY.getType())) {// 早退返还红包
                vh.tvStatus.setText("早退返还红包");
            }
        } else if (TextUtils.equals(YYTools.BillStatus.FAILURE.getType(), balance.getStatus())) {// 失败
            // Only failed withdrawals get a message; failed rows of other types stay empty.
            if (TextUtils.equals(balance.getType(), YYTools.BillType.WITHDRAW.getType())) {// 提现
                vh.tvStatus.setText("您的提现申请处理失败，请确认银行信息无误！");
            }
        } else {
            vh.tvStatus.setText("未知状态");
        }
        vh.tvUpdateTime.setText(YYTools.getDateFormat(balance.getDate(), "yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd"));
        return convertView;
    }

    private class ViewHolder {
        public TextView tvMoney; // 金额
        public TextView tvStatus; // 状态
        public TextView tvUpdateTime; // 处理时间
    }
}
