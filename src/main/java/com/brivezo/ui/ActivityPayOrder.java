/*
 * Displays an order passed in the intent and takes the user through paying it. onResume reads the
 * PayOrderExtra that every handler uses, and the payment layout offers VIP_CARD and ALIPAY with
 * nothing preselected. Pressing pay with VIP_CARD hands the order to the member-card screen. With
 * any other payment it shows a progress dialog, confirms the order with the server and passes the
 * returned PayResult to PayHelper, which reports back through onPayFinished. Going back asks for
 * confirmation and deletes the order on the server before finishing.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UMeng;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.lib.payment.IOnPayListener;
import com.brivezo.lib.payment.PayHelper;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payment;
import com.brivezo.model.PayConfig;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.Progress;
import com.brivezo.widget.PaymentLayout;

/**
 * 订单支付界面
 */
public class ActivityPayOrder extends ActivityBaseCommonTitle implements View.OnClickListener, IOnPayListener,
        PaymentLayout.IPaymentLayoutListener {

    /**
     * 从个人中心进入该Activity
     */
    public static final String EXTRA_FROM_ACCOUNT = "extra_from_account";

    /**
     * 待支付的订单数据
     */
    PayOrderExtra orderExtra;

    private TextView orderIdText;
    private TextView totalText;
    private TextView moneyText;
    private PaymentLayout paymentLayout;
    private Button payButton;

    /**
     * Created in initPayment; pay calls made on it report back to onPayFinished because this
     * activity is passed as the listener.
     */
    PayHelper payHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_order);

        initViews();
    }

    private void initViews() {
        orderIdText = (TextView) findViewById(R.id.order_text);
        totalText = (TextView) findViewById(R.id.total_text);
        moneyText = (TextView) findViewById(R.id.money_text);

        paymentLayout = (PaymentLayout) findViewById(R.id.payment_content);
        paymentLayout.setIPaymentLayoutListener(this);

        payButton = (Button) findViewById(R.id.pay_button);
        payButton.setOnClickListener(this);

        // Must run after paymentLayout is assigned above, since it configures that layout and
        // clears its selection.
        initPayment();
    }

    private void initPayment() {
        PayConfig payConfig = new PayConfig();
        payConfig.addPayment(Payment.VIP_CARD);
        payConfig.addPayment(Payment.ALIPAY);

        payHelper = new PayHelper(this);
        paymentLayout.configPayment(payConfig);

        //不默认选中，等待用户自行选择
        paymentLayout.clearCheckedPayment();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent it = getIntent();
        // Read again on every resume rather than in onCreate, so the extra in the current intent
        // is what showOrderInfo and the confirm, pay and delete calls use.
        orderExtra = it.getParcelableExtra("extra_data");

        showOrderInfo();
    }

    private void showOrderInfo() {
        orderIdText.setText("订单号：" + orderExtra.getOrderId());
        // The same order money appears both in the total line and on its own in moneyText.
        totalText.setText("合计：" + orderExtra.getOrderMoney() + "元");
        moneyText.setText(orderExtra.getOrderMoney() + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_button: {
                // Null until the user picks a payment, because initPayment clears the default
                // selection.
                Payment payment = paymentLayout.getCheckedPayment();
                if (payment == null) {
                    toastShort("请选择支付方式");
                } else {
                    UMeng.event(mContext, "event_pay");

                    if (payment == Payment.VIP_CARD) {
                        // 使用会员卡支付时跳转到会员卡支付界面
                        ActivityCtrl.gotoPayByMembercard(mContext, orderExtra);
                    } else {
                        // The progress shown here is dismissed in both confirmOrder callbacks, and
                        // once more in onPayFinished.
                        Progress.showProgress(mContext);
                        confirmOrder(payment);
                    }
                }
            }
                break;
        }
    }

    private void confirmOrder(final Payment payment) {
        // On success the server's PayResult goes to payHelper.pay together with the same payment
        // that was confirmed, with this activity as the listener.
        Query.OrderQuery.confirm(mContext, orderExtra.getOrderId(), null, payment,
                new SimpleRespondListener<PayResult>() {
                    @Override
                    public void onSuccess(PayResult res) {
                        Progress.dismissProgress();
                        payHelper.pay(payment, res, ActivityPayOrder.this);
                    }

                    @Override
                    public void onFailure(int status, String msg, HttpResult res) {
                        Progress.dismissProgress();
                        // Status 2 or 9 leads to a dialog whose button sends the user back to seat
                        // selection; every other status only shows the server message as a toast.
                        switch (status) {
                            case 2:
                            case 9: {
                                DialogUtil.showDialog(mContext, "订单处理失败，烦请您重新下单试试～",
                                        "确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(mContext, ActivityChooseSeat.class);
                                                // With FLAG_ACTIVITY_CLEAR_TOP, an
                                                // ActivityChooseSeat already in the task is reused
                                                // and the activities above it, this one included,
                                                // are closed; the seat extra is rebuilt from
                                                // orderExtra.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.putExtra("extra_data", ExtraDataHelper.createChooseSeatExtra(orderExtra));
                                                startActivity(intent);
                                            }
                                        });
                            }
                            break;
                            default: {
                                toastShort(msg);
                            }
                        }
                    }
                });
    }

    @Override
    public void onPayFinished(Payment payment, boolean isSuccess, String msg) {
        Progress.dismissProgress();

        if (isSuccess) {
            // Only ALIPAY success acts here, since payHelper.pay is reached only through
            // confirmOrder, which the VIP_CARD branch of onClick never calls; it flags the order
            // list for refresh and opens the success screen with the same orderExtra.
            switch (payment) {
                case ALIPAY: {
                    // 刷新订单列表数据
                    MovieApp.sRefreshOrderList = true;

                    // 支付成功跳转到支付成功界面
                    ActivityCtrl.gotoPayOrderSuccess(mContext, orderExtra);
                }
                break;
            }
        } else {
            // Any failed result, whatever the payment, shows the same failure dialog.
            showPayFailedDialog();
        }
    }

    private void showPayFailedDialog() {
        DialogUtil.showDialog(mContext, "支付失败", "确定", null);
    }

    @Override
    protected boolean onBackButtonPressed() {
        // Back only shows this dialog. The order is deleted and the activity finished from the
        // confirm button, while 取消 has no listener and leaves the order in place.
        DialogUtil.showDialog(mContext, "返回将取消此订单，您确定要返回吗？",
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Progress.showProgress(mContext);
                        Query.OrderQuery.delete(mContext, orderExtra.getOrderId(), new SimpleRespondListener<Void>() {
                            @Override
                            public void onSuccess(Void res) {
                                MovieApp.sRefreshOrderList = true;
                                Progress.dismissProgress();
                                finish();
                            }

                            @Override
                            public void onFailure(int status, String msg, HttpResult res) {
                                // A failed delete still flags the order list for refresh and
                                // finishes, after showing the server message.
                                MovieApp.sRefreshOrderList = true;
                                Progress.dismissProgress();
                                toastShort(msg);
                                finish();
                            }
                        });
                    }
                }, "取消", null);

        return true;
    }

    @Override
    public void onCheckedPaymentChanged(Payment payment, Payment oldPayment) {
        // Labels follow the selection: ALIPAY pays directly from here, VIP_CARD continues to
        // another screen; any other payment leaves the label as it was.
        if (payment == Payment.ALIPAY) {
            payButton.setText("确认支付");
        } else if (payment == Payment.VIP_CARD) {
            payButton.setText("下一步");
        }
    }
}
