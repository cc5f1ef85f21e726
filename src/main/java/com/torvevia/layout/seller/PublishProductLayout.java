/*
 * Builds the seller screen for publishing a product from a title, a description, a price, two
 * photos and a service-time choice. Each photo goes through UploadPhotoDialog and then
 * FileUploadTask, and only the returned URL is kept, in proUrl or skillUrl. Service-time data
 * arrives from ServiceTimeLayout through onDisplay. Tapping save runs checkSaveData, which stops
 * at the first failing rule with a toast. When every rule passes, it shows progress and starts a
 * lazily created SellerSaveProductPresenter, whose getters read these fields and views at request
 * time. A successful result shows a dialog that returns to the root layout.
 */
package com.torvevia.layout.seller;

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
import com.torvevia.presenter.SellerSaveProductPresenter;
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

/**
 * Des: 卖家模式-发布产品
 */
public class PublishProductLayout extends TLayout{

    private ImageView add_image, add_image2;
    private Button saveButton;
    private EditText sell_title;
    private EditText seller_des, money;
    private String proUrl = null;  //产品图片地址
    private String skillUrl = null;    //展示的资质图片地址
    private String serviceTimeInfoData = null;//服务时间信息
    private String serviceTime = "0";// the first item, highlighted until another is tapped
    /**
     * Holds one TextView per service-time entry. It starts hidden and is shown only while radio1
     * is checked, and its visibility also decides whether a service time is sent.
     */
    LinearLayout time_layout;
    RadioGroup radioGroup;
    RadioButton radioButton1;

    /**
     * Created on first save and then reused, so every later submission goes through the same
     * anonymous presenter.
     */
    private SellerSaveProductPresenter mSellerSaveProductPresenter;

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
        saveButton= (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        saveButton.setVisibility(View.VISIBLE);
        //　选择服务时间　初始化时间段
        time_layout = (LinearLayout) findViewById(R.id.time_layout);
        // Runs here because the item views are added to time_layout, which must already be found;
        // the layout is hidden only after it is filled.
        initServieTimeItemView();
        time_layout.setVisibility(View.GONE);
        radioGroup= (RadioGroup) findViewById(R.id.radioGroup);
        radioButton1=(RadioButton)findViewById(R.id.radio1);

        T.setOnClickListener(view,this,R.id.setting_service_time);
        T.show(view,R.id.title);
        T.setText(view,R.id.title,"发布产品");
        T.show(view, R.id.btn_left);
        T.setOnClickListener(view,this, R.id.btn_left);

        // Only radio1 reveals the time items; any other checked button hides them again, and
        // getServiceTime treats the hidden state as "no service time".
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio1){
                    time_layout.setVisibility(View.VISIBLE);
                }else {
                    time_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Lazy getter for the presenter. The overridden getters hold no copies of the data; they read
     * the EditTexts, the URLs and the selection at the moment the presenter asks, so edits made
     * after a failed save are picked up.
     */
    private SellerSaveProductPresenter getSellerSaveProductPresenter(){
        if(U.isNull(mSellerSaveProductPresenter)){
            mSellerSaveProductPresenter = new SellerSaveProductPresenter() {
                @Override
                public void onSuccess(TResult data) {
                    // Progress was shown by checkSaveData before async(), so both onSuccess and
                    // onFail hide it.
                    TProgress.hide();
                    // A resultCode of 0 counts as success; any other code only gets a failure
                    // toast and leaves the form as it is.
                    if(data.resultCode == 0){
                        MessageDialog msgDialog = new MessageDialog("提交成功", "我们将会在1个工作日内对您提交的技能产品完成审核\n您可以进入“卖家模式-产品管理”对产品进行编辑管理", "我知道了", new OnClickDialogListener() {
                            @Override
                            public void onClick(int action) {
                                // The action value is ignored; dismissing the dialog by any button
                                // leaves the whole stack for the root layout.
                                LayoutManager.getInstance().goRoot();
                            }
                        });
                        msgDialog.setCancel(true);
                        PopupManager.getInstance().show(msgDialog);
                    }else{
                        T.showToast(PublishProductLayout.this.getActivity(), "发布产品失败");
                    }
                }

                @Override
                public void onFail(Exception exception) {
                    // Lets the base presenter handle the exception first, then clears the progress
                    // shown before the request.
                    super.onFail(exception);
                    TProgress.hide();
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
                    // When the time items are hidden, this overwrites serviceTime with null. The
                    // value stays null until an item is tapped again, even if radio1 is checked
                    // later.
                    if(time_layout.getVisibility() == View.GONE){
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
                    // The product type follows the radio choice: "2" when radio1 is checked,
                    // otherwise "1".
                    return radioButton1.isChecked()?"2":"1";
                }

                @Override
                public String getProdTitle() {
                    return sell_title.getText().toString();
                }

                @Override
                public String getProdPirce() {
                    // Parsing and re-stringifying normalises the number the check accepted, so
                    // "0080 " is sent as "80".
                    return new BigDecimal(money.getText().toString().trim()).stripTrailingZeros().toPlainString();
                }
            };
        }
        return mSellerSaveProductPresenter;
    }

    private File file;
    @Override
    public void onDisplay(String callerName, View view, int flag, Object... params) {
        super.onDisplay(callerName, view, flag, params);
        // Re-fetched on every display and shared by both photo dialogs as the file they write to.
        file = FileHelper.getSDCardFile("avartor");

        // Only a return from ServiceTimeLayout carries service-time data; a missing or empty
        // params array keeps the earlier value.
        if (U.isName(ServiceTimeLayout.class, callerName)) {
            if(params != null && params.length>0) {
                serviceTimeInfoData = (String) params[0];
            }
        }
    }

    @Override
    protected void onClick(int id) {
        super.onClick(id);
        switch(id){
            case R.id.btn_left:
                LayoutManager.getInstance().goBack();
                break;
            case R.id.save:
                checkSaveData();
                break;
            case R.id.add_image:
                // The chosen photo is uploaded at once. The preview changes only after the upload
                // succeeds, so the image shown always matches proUrl.
                PopupManager.getInstance().show(new UploadPhotoDialog(file, new UploadPhotoDialog.OnUploadPhotoListener() {
                    @Override
                    public void onUploadSuccess(File file, final Bitmap bitmap) {
                        TProgress.show();
                        new FileUploadTask(file, new FileUploadTask.OnUploadListener() {
                            @Override
                            public void onUploadFinish(boolean isUpload, String url) {
                                TProgress.hide();
                                if (isUpload) {
                                    T.setImage(PublishProductLayout.this.getView(), R.id.add_image, bitmap);
                                    proUrl = url;
                                } else {
                                    // Clearing the URL on failure makes checkSaveData reject the
                                    // form until a photo uploads successfully.
                                    proUrl = null;
                                    TToast.show("图片上传失败,请重试");
                                }
                            }

                        }).async();
                    }
                }, 400, 400));
                break;
            case R.id.add_image2:
                PopupManager.getInstance().show(new UploadPhotoDialog(file, new UploadPhotoDialog.OnUploadPhotoListener() {
                    @Override
                    public void onUploadSuccess(File file, final Bitmap bitmap) {
                        TProgress.show();
                        new FileUploadTask(file, new FileUploadTask.OnUploadListener() {
                            @Override
                            public void onUploadFinish(boolean isUpload, String url) {
                                TProgress.hide();
                                if (isUpload) {
                                    T.setImage(PublishProductLayout.this.getView(), R.id.add_image2, bitmap);
                                    // Same upload flow as the product photo, but it updates
                                    // add_image2 and skillUrl.
                                    skillUrl = url;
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
                // Hands any earlier selection to the next layout so it can start from it; on a
                // first visit, nothing is set.
                if(serviceTimeInfoData != null){
                    LayoutManager.getInstance().setParam(serviceTimeInfoData);
                }
                LayoutManager.getInstance().add(new ServiceTimeLayout());
                break;
        }
    }

    /**
     *      检查保存数据
     */
    private void checkSaveData(){
        // Checks run in a fixed order and only the first failure is reported. For example, an
        // empty title hides every other problem.
        if("".equals(sell_title.getText().toString().trim())){
            T.showToast(this.getActivity(), "请输入产品标题");
        }else if("".equals(seller_des.getText().toString().trim())){
            T.showToast(this.getActivity(), "请输入产品详情描述");
        }else if(seller_des.getText().toString().trim().length()<50){
            T.showToast(this.getActivity(), "产品详情描述不能低于50个字");
        }else if("".equals(money.getText().toString().trim())){
            T.showToast(this.getActivity(), "请输入您要发布的产品价格");
        }else if(Double.valueOf(money.getText().toString().trim())==0){
            T.showToast(this.getActivity(), "价格不能等于0元");
        }else if(U.isNull(proUrl)){
            T.showToast(this.getActivity(), "请添加产品图片");
        }else if(U.isNull(serviceTimeInfoData)){
            T.showToast(this.getActivity(), "请选择您在离线状态下可供预约的服务时间");
        }else{
            TProgress.show();
            getSellerSaveProductPresenter().async();
        }
    }

    /**
     *      初始化时间段item
     */
    private void initServieTimeItemView(){
        String[] serviceTimesString = APP.getRes().getStringArray(R.array.service_time);
        int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.serive_time_padding);
        // One TextView per string in R.array.service_time, in array order, so a child's index in
        // time_layout is the index that serviceTime reports.
        for(int i=0; i<serviceTimesString.length; i++){
            TextView itemView = new TextView(getActivity());
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setText(serviceTimesString[i]);
            itemView.setTextColor(getActivity().getResources().getColor(R.color.app_text));
            // Only the first item starts highlighted, matching the initial serviceTime of "0". All
            // tags start false, including the first.
            itemView.setBackgroundColor(getColorWithState(i == 0));
            itemView.setTag(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(padding, padding, padding, padding);
            time_layout.addView(itemView, layoutParams);

            itemView.setOnClickListener(serviceTimeOnClickListener);
        }
    }

    /**
     * Yellow marks the selected item and gray marks the others.
     */
    private int getColorWithState(boolean state){
        return getActivity().getResources().getColor(state ? R.color.app_text_yellow : R.color.app_text_gray);
    }

    View.OnClickListener serviceTimeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Re-colours every child on each tap so exactly one stays highlighted. The tapped one
            // gets tag true; the rest get false.
            for(int j=0;j<time_layout.getChildCount();j++){
                TextView itemView = (TextView) time_layout.getChildAt(j);
                if(v == itemView){
                    itemView.setTag(true);
                    itemView.setBackgroundColor(getColorWithState(true));
                    // Stores the child index as text. Tapping the third item gives "2".
                    serviceTime = j+"";
                }else{
                    itemView.setBackgroundColor(getColorWithState(false));
                    itemView.setTag(false);
                }
            }
        }
    };

    /**
     * Adds nothing to the base detach; the presenter and uploaded URLs are left as they are.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
