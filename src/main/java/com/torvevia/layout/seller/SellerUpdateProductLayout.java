/*
 * Lets a seller edit an existing product. When shown from ManageProductLayout, it takes the
 * product id from the display data and loads the product detail through a detail presenter. The
 * result fills the title, description, price, type radio buttons, service-time chips and two
 * images. Each image slot opens a photo dialog and uploads the picked file, keeping the returned
 * name in proUrl or skillUrl. Save checks the fields, then runs an update presenter whose getters
 * read the current views and fields when the request is built. serviceTime is shared: detail
 * loading and chip taps write it, and submission reads it.
 */
package com.torvevia.layout.seller;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.data.SellorProductDetailResult;
import com.torvevia.data.base.ProductDetail;
import com.torvevia.presenter.SellerProductDetailPresenter;
import com.torvevia.presenter.SellerUpdateProductPresenter;
import com.torvevia.utils.FileUploadTask;
import com.torvevia.view.MessageDialog;
import com.torvevia.view.OnClickDialogListener;
import com.torvevia.view.UploadPhotoDialog;
import com.garsatro.core.U;
import com.garsatro.helper.file.FileHelper;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.PopupManager;

import java.io.File;
import java.math.BigDecimal;

public class SellerUpdateProductLayout extends TLayout {
	/**
	 * Photo file on the SD card. It is resolved on every display and handed to each
	 * UploadPhotoDialog.
	 */
	File file;
	/**
	 * Shared by every service-time chip. The tapped chip's text is passed to setSelected, which
	 * highlights the matching chip.
	 */
	View.OnClickListener serviceTimeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setSelected(((TextView) v).getText().toString());
		}
	};
	LinearLayout time_layout;
	RadioGroup radioGroup;
	RadioButton radioButton1, radioButton2;
	/**
	 * Text of the last selected chip. It is cleared to null at submit time when the time row is
	 * hidden.
	 */
	private String serviceTime;
	private ImageView add_image;
	private EditText sell_title;
	private EditText seller_des;
	private EditText money;
	private ImageView add_image2;
	private Button saveButton;
	private SellerProductDetailPresenter mSellerProductDetailPresenter;
	private SellerUpdateProductPresenter mSellerUpdateProductPresenter;
	/**
	 * Only a successful upload sets proUrl or skillUrl, and a failed one resets it to null.
	 * Loading the detail shows the stored images but leaves these fields unchanged.
	 */
	private String proUrl;
	private String skillUrl;
	private String serviceTimeInfoData;
	public static final String ACTION = "action";
	public int currentAction;
	public static final int get = 0;
	public static final int modified_info = 1;
	public static final int modified_service_time = 2;

	@Override
	public int getLayout() {
		return R.layout.layout_seller_public_product;
	}

	@Override
	protected void onAttach(View view) {
		super.onAttach(view);

		add_image = (ImageView) findViewById(R.id.add_image);
		add_image2 = (ImageView) findViewById(R.id.add_image2);
		add_image.setOnClickListener(this);
		add_image2.setOnClickListener(this);
		sell_title = (EditText) findViewById(R.id.sell_title);
		seller_des = (EditText) findViewById(R.id.seller_des);
		money = (EditText) findViewById(R.id.money);
		
		saveButton=(Button) findViewById(R.id.save);
		saveButton.setOnClickListener(this);
		saveButton.setVisibility(View.VISIBLE);
		
		// Overrides the shared layout's title text, since this screen edits a product.
		T.setText(view, R.id.title, "编辑产品");
		time_layout = (LinearLayout) findViewById(R.id.time_layout);
		// The time row starts hidden and only becomes visible when radio1 is checked.
		time_layout.setVisibility(View.GONE);
		// Must run after time_layout is assigned, because it adds the chips to that row.
		initServieTimeItemView();
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioButton1 = (RadioButton) findViewById(R.id.radio1);
		radioButton2 = (RadioButton) findViewById(R.id.radio2);
		T.gone(view, R.id.setting_service_time);
		T.gone(view, R.id.service_time_lines);
		// 设置头部
		T.show(view, R.id.title);
		T.show(view, R.id.btn_left);
		T.setOnClickListener(view, this, R.id.btn_left);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						if (checkedId == R.id.radio1) {
							time_layout.setVisibility(View.VISIBLE);

						} else {
							time_layout.setVisibility(View.GONE);
						}
					}
				});

	}

	/**
	 * Builds the presenter once and reuses it. getProdId reads mProductId when called, so it uses
	 * the id stored by the latest onDisplay.
	 */
	public SellerProductDetailPresenter getSellerProductDetailPresenter() {
		if (U.isNull(mSellerProductDetailPresenter)) {
			mSellerProductDetailPresenter = new SellerProductDetailPresenter() {

				@Override
				public void onSuccess(SellorProductDetailResult data) {
					// isLayoutAttach stops a response that arrives after the layout has left from
					// touching its views.
					if (U.notNull(data.prodInfoData) && isLayoutAttach()) {
						setProductDetailView(data.prodInfoData);
					}
				}

				@Override
				public String getProdId() {
					return mProductId;
				}

			};
		}
		return mSellerProductDetailPresenter;
	}

	/**
	 * Built once. Every getter reads the views or fields at request time, so values are taken as
	 * they are at the moment Save is pressed.
	 */
	private SellerUpdateProductPresenter getSellerUpdateProductPresenter() {
		if (U.isNull(mSellerUpdateProductPresenter)) {
			mSellerUpdateProductPresenter = new SellerUpdateProductPresenter() {

				@Override
				public void onFail(Exception e) {
					// Hides the progress shown by checkSaveData, so a failed request does not
					// leave the spinner up.
					super.onFail(e);
					TProgress.hide();
				}

				@Override
				public void onSuccess(TResult data) {
					TProgress.hide();
					// Only resultCode 0 counts as success. Dismissing the dialog goes back one
					// layout.
					if (data.resultCode == 0) {
						MessageDialog msgDialog = new MessageDialog("修改成功!",
								"我们将会在1个工作日内对您提交的技能产品完成审核。",
								"我知道了",
								new OnClickDialogListener() {
									@Override
									public void onClick(int action) {
										LayoutManager.getInstance().goBack();
									}
								});
						msgDialog.setCancel(true);
						PopupManager.getInstance().show(msgDialog);

					} else {
						T.showToast(SellerUpdateProductLayout.this.getActivity(), "编辑产品失败");
					}

				}

				@Override
				public String getSkillPhotoUrl() {
					return skillUrl;
				}

				@Override
				public String getSkillDesc() {
					return seller_des.getText().toString();
				}

				@Override
				public String getServiceTimeInfoData() {
					return serviceTimeInfoData;
				}

				@Override
				public String getServiceTime() {
					// For type "1" the row is hidden, so no service time is sent. This also clears
					// the stored selection.
					if (time_layout.getVisibility() == View.GONE) {
						serviceTime = null;
					}
					return serviceTime;
				}

				@Override
				public String getProdUrl() {
					return proUrl;
				}

				@Override
				public String getProdType() {
					// Uses the same mapping as setProductDetailView: radio1 means type "2",
					// anything else means "1".
					return radioButton1.isChecked() ? "2" : "1";
				}

				@Override
				public String getProdTitle() {
					return sell_title.getText().toString();
				}

				@Override
				public String getProdPirce() {
					// Parsing normalises the price text, e.g. "0050 " is sent as "50".
					return new BigDecimal(money.getText().toString().trim())
							.stripTrailingZeros().toPlainString();
				}

				@Override
				public String getProdId() {
					// proId comes from the loaded detail, not from the id passed in at display
					// time.
					return proId;
				}

			};
		}
		return mSellerUpdateProductPresenter;

	}

	private String proId;

	private void setProductDetailView(ProductDetail data) {
		if (data != null) {
			// Stored for the update request.
			this.proId = data.prodId;
			serviceTime = data.serviceTime;
			sell_title.setText(data.prodTitle);
			seller_des.setText(data.skillDesc);
			// prodType must be non-null. Type "2" is the one that has a service time, so only that
			// branch restores the selection; otherwise the first item, shown highlighted, is picked.
			if (data.prodType.equals("2")) {
				radioButton1.setChecked(true);
				radioButton2.setChecked(false);
				time_layout.setVisibility(View.VISIBLE);
				setSelected(data.serviceTime);
			} else {
				radioButton1.setChecked(false);
				radioButton2.setChecked(true);
				time_layout.setVisibility(View.GONE);
				setSelected(((TextView) time_layout.getChildAt(0)).getText().toString());
			}
			money.setText(data.prodPrice);
			T.setImage(getView(), R.id.add_image2, data.skillPhotoUrl);
			T.setImage(getView(), R.id.add_image, data.prodUrl);
		}
	}

	/**
	 * Only an arrival from ManageProductLayout reads data[0] as the product id and reloads. Any
	 * other arrival keeps what is on screen.
	 */
	@Override
	public void onDisplay(String lastLayoutName, View layoutView,
			int flag, Object... data) {
		super.onDisplay(lastLayoutName, layoutView, flag, data);
		file = FileHelper.getSDCardFile("avartor");
		if (U.isName(ManageProductLayout.class, lastLayoutName)) {
			mProductId = (String) data[0];
			getProductDetailWithId();
		}
	}

	private String mProductId;

	private void getProductDetailWithId() {
		getSellerProductDetailPresenter().async();
	}

	@Override
	protected void onClick(int viewId) {
		super.onClick(viewId);
		switch (viewId) {
		case R.id.btn_left:
			LayoutManager.getInstance().goBack();
			break;
		case R.id.save:
			checkSaveData();
			break;
		// The dialog returns a file and bitmap (400 and 400 passed in). Progress stays up while
		// FileUploadTask runs asynchronously. On success the local bitmap is shown and the
		// server's file name is kept.
		case R.id.add_image:
			PopupManager.getInstance().show(
					new UploadPhotoDialog(file,
							new UploadPhotoDialog.OnUploadPhotoListener() {

								@Override
								public void onUploadSuccess(File file,
										final Bitmap bitmap) {
									TProgress.show();
									new FileUploadTask(file,
											new FileUploadTask.OnUploadListener() {
												@Override
												public void onUploadFinish(
														boolean isSuccess,
														String fileName) {
													TProgress.hide();
													if (isSuccess) {
														T.setImage(
																getView(),
																R.id.add_image,
																bitmap);
														proUrl = fileName;
													} else {
														proUrl = null;
														TToast.show("图片上传失败,请重试");
													}
												}
											}).async();
								}
							}, 400, 400));
			break;

		// Same flow as the first image, but it fills add_image2 and skillUrl.
		case R.id.add_image2:
			PopupManager.getInstance().show(
					new UploadPhotoDialog(file,
							new UploadPhotoDialog.OnUploadPhotoListener() {

								@Override
								public void onUploadSuccess(File file,
										final Bitmap bitmap) {
									TProgress.show();
									new FileUploadTask(file,
											new FileUploadTask.OnUploadListener() {
												@Override
												public void onUploadFinish(
														boolean isSuccess,
														String fileName) {
													TProgress.hide();
													if (isSuccess) {
														T.setImage(
																getView(),
																R.id.add_image2,
																bitmap);
														skillUrl = fileName;
													} else {
														skillUrl = null;
														TToast.show("图片上传失败,请重试");
													}
												}
											}).async();
								}
							}, 400, 400));
			break;

		case R.id.setting_service_time:
			LayoutManager.getInstance().add(new ServiceTimeLayout());
			break;

		default:
			break;
		}

	}

	/**
	 * Checks run in order: title, description, description length, then price. The first failure
	 * shows a toast and stops. Progress is shown before the async call and hidden in the
	 * presenter's onSuccess or onFail.
	 */
	private void checkSaveData() {
		if ("".equals(sell_title.getText().toString().trim())) {
			T.showToast(getActivity(), "请输入产品标题");
			return;
		}
		if ("".equals(seller_des.getText().toString().trim())) {
			T.showToast(getActivity(), "请输入产品详情描述");
			return;
		}
		// Counts trimmed characters. For example, a description of 49 characters is rejected and
		// one of 50 is accepted.
		if (seller_des.getText().toString().trim().length() < 50) {

			T.showToast(getActivity(), "产品详情描述不能低于50个字");
			return;
		}
		if ("".equals(money.getText().toString().trim())) {
			T.showToast(getActivity(), "请输入您要发布的产品价格");
			return;
		}else{
			TProgress.show("正在努力提交");
			getSellerUpdateProductPresenter().async();
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Creates one padded TextView chip per entry in R.array.service_time. Only the first chip gets
	 * the selected colour, but every tag starts false and serviceTime is not set here.
	 */
	private void initServieTimeItemView() {
		String[] serviceTimesString = APP.getRes().getStringArray(
				R.array.service_time);
		Resources resource = getActivity().getResources();
		int padding = resource
				.getDimensionPixelSize(R.dimen.serive_time_padding);// 内边距
		for (int i = 0; i < serviceTimesString.length; i++) {
			// 创建
			TextView itemView = new TextView(getActivity());
			itemView.setPadding(padding, padding, padding, padding);
			itemView.setText(serviceTimesString[i]);
			itemView.setTextColor(resource.getColor(R.color.app_text));
			itemView.setBackgroundColor(getColorWithState(i == 0));
			itemView.setTag(false);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(padding, padding, padding, padding);
			time_layout.addView(itemView, layoutParams);
			itemView.setOnClickListener(serviceTimeOnClickListener);
		}
	}

	/**
	 * Matches chips by exact text. The match gets tag true, the selected colour and becomes
	 * serviceTime, and every other chip is greyed. If nothing matches, all chips turn grey and
	 * serviceTime keeps its old value. time must be non-null.
	 */
	private void setSelected(String time) {
		for (int i = 0; i < time_layout.getChildCount(); i++) {
			TextView view = (TextView) time_layout.getChildAt(i);
			if (time.equals(view.getText().toString())) {
				view.setTag(true);
				view.setBackgroundColor(getColorWithState(true));
				serviceTime = view.getText().toString();
			} else {
				view.setBackgroundColor(getColorWithState(false));
				view.setTag(false);
			}
		}
	}

	/**
	 * Maps selection state to a colour resource: yellow when selected, grey otherwise.
	 */
	private int getColorWithState(boolean isSelected) {
		return getActivity().getResources().getColor(
				isSelected ? R.color.app_text_yellow : R.color.app_text_gray);
	}
	
	
}
