/*
 * Lists the products sold by the cinema passed in the intent, lets the user pick quantities, shows
 * a running total and submits the order with a contact phone. On resume an empty list triggers
 * loadProducts(), which fills the adapter and applies limits taken from the first item. The
 * adapter calls onProductCountChanged() whenever a quantity changes. On submit the selection is
 * checked, turned into JSON and posted, and a successful order opens payment.
 */
package com.brivezo.ui.product;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.adapter.AdapterCinemaProduct;
import com.brivezo.adapter.AdapterCinemaProduct.IAdapterProductListener;
import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.core.UserManager;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.log.Log;
import com.brivezo.model.Cinema;
import com.brivezo.model.Goods;
import com.brivezo.model.ProductOrder;
import com.brivezo.model.data.ProductData;
import com.brivezo.model.data.ProductInfo;
import com.brivezo.net.query.Query.ProductQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.VerifyUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ActivityCinemaProducts extends ActivityBaseCommonTitle implements OnClickListener,
		IAdapterProductListener, IOnRefreshListener {
	
	
	AdapterCinemaProduct adapter;

	PRListView listView;

	/** 有卖品时才显示的视图 */
	View emptyView;
	/** 提交按钮 */
	private Button submitButton;
	/** 总计金额 */
	private TextView totalPriceText;
	/** 联系人电话 */
	private EditText phoneEdit;

	private Cinema cinema;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cinema_products);

		adapter = new AdapterCinemaProduct(mContext);
		adapter.setIAdapterProductListener(this);

		initViews();
	}

	private void initViews() {
		emptyView = findViewById(R.id.lay_product_empty);
		totalPriceText = (TextView) findViewById(R.id.tvTotalPrice);

		phoneEdit = (EditText) findViewById(R.id.etPhone);
		phoneEdit.setText(UserManager.getLastTradePhone());
		
		submitButton = (Button) findViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(this);

		listView = (PRListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setLoadingTip("正在查询影院中的卖品，请稍候...");
		listView.setNoDataTip("亲，目前还没获取到影院中的卖品\n请您下拉刷新试试吧～");
		listView.setIOnRefreshListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read again on every resume, before loadProducts() and submitOrder() use its id; both
		// need this extra to be a Cinema.
		cinema = (Cinema) getIntent().getSerializableExtra("extra_data");

		// Loading only when empty keeps the current list and chosen quantities when the user comes
		// back from another screen.
		if (adapter.isEmpty()) {
			showLoading();
			loadProducts();
		}
	}

	private void loadProducts() {
		ProductQuery.queryProducts(mContext, cinema.getCinemaId(),
				new SimpleRespondListener<List<Goods>>() {

					@Override
					public void onSuccess(List<Goods> products) {
						showResult(products);
					}

					@Override
					public void onFailure(int code, String desc, HttpResult rawResult) {
						// A failure is passed on as a null list, so the list helper gets no
						// products.
						showResult(null);
					}

					private void showResult(List<Goods> products) {
						ListViewHelper.handleResult(mContext, listView, adapter, products);
						
						// The order area holds the phone, total and submit button, and is shown
						// only when at least one product is listed.
						if (adapter.isEmpty()) {
							emptyView.setVisibility(View.GONE);
						} else {
							emptyView.setVisibility(View.VISIBLE);
							
							// Limits come only from the first item: its class count and max count
							// are applied to the whole adapter.
							Goods goods = products.get(0);
							if (goods != null) {
								int classCount = goods.getGoodsClassCount();
								int maxCount = goods.getGoodsMaxCount();
								
								adapter.setLimitCount(classCount, maxCount);
							}
						}
					}
				});
	}

	private void showLoading() {
		emptyView.setVisibility(View.GONE);
		listView.showLoadingProgress();
	}

	@Override
	public void onClick(View v) {
		List<ProductData> productDatas = adapter.getSelectedProducts();

		if (CollectionUtil.isEmpty(productDatas)) {
			toastShort("请选择卖品");
		} else if (VerifyUtil.isPhoneEnable(mContext, phoneEdit)) {
			// Both order callbacks dismiss this progress indicator.
			Progress.showProgress(mContext);

			String jsonProducts = toOrderJson(productDatas);
			submitOrder(jsonProducts);
		}
	}

	private void submitOrder(String jsonProducts) {
		String phone = getPhone();

		// The phone is saved as the last trade phone only after the server accepts the order; a
		// failed order just shows the server message.
		ProductQuery.addProductOrder(mContext, jsonProducts, cinema.getCinemaId(), phone,
				new SimpleRespondListener<ProductOrder>() {
					@Override
					public void onSuccess(ProductOrder order) {
						// 保存最后交易电话
						UserManager.saveTradePhone(getPhone());

						Progress.dismissProgress();
						// 支付结算卖品
						ActivityCtrl.gotoPayProductOrder(mContext, order);
					}

					@Override
					public void onFailure(int code, String message, HttpResult rawResult) {
						Progress.dismissProgress();
						toastShort(message);
					}
				});
	}

	final String getPhone() {
		return phoneEdit.getText().toString();
	}

	private String toOrderJson(List<ProductData> productDatas) {
		List<ProductInfo> productInfos = new ArrayList<ProductInfo>();
		for (ProductData data : productDatas) {
			ProductInfo info = new ProductInfo();
			info.setCount(data.count);
			info.setProductId(data.goods.getGoodsId());

			productInfos.add(info);
		}

		// Gives a JSON array with one entry per chosen product, holding its id and count.
		String json = JSONObject.toJSONString(productInfos);
		Log.i("Cinema Products info ----> " + json);

		return json;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads without showLoading(), so the order area stays as it is until
		// the result arrives.
		loadProducts();
	}

	@Override
	public void loadMore() {
	}

	@Override
	public void onProductCountChanged() {
		List<ProductData> productDatas = adapter.getSelectedProducts();

		if (CollectionUtil.isEmpty(productDatas)) {
			totalPriceText.setText("￥0元");
		} else {
			// BigDecimal built from the price's string form avoids binary rounding: prices 35.5×2
			// and 20×1 sum to 91.0, displayed as "￥91.0元".
			BigDecimal totalPrice = new BigDecimal("0");
			for (ProductData productData : productDatas) {
				Goods product = productData.goods;
				totalPrice = totalPrice.add(new BigDecimal(product.getPrice() + "")
						.multiply(new BigDecimal(productData.count)));
			}

			totalPriceText.setText("￥" + totalPrice.doubleValue() + "元");
		}
	}

}
