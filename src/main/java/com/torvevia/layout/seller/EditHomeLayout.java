/*
 * Lets a seller view and edit their own home page profile, which is a description text and a cover
 * image. onDisplay loads the current profile through a HomePagePresenter and fills the views. The
 * save button works as a two-step toggle: the first tap unlocks the description and the image for
 * editing, and the second tap checks the text and submits it through a
 * SellerEditHomePagePresenter. A cover picked in edit mode is uploaded first, and its returned
 * path is kept in mCoverUrl. The submit presenter reads mCoverUrl and the description text back
 * when it runs.
 */
package com.torvevia.layout.seller;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.data.HomePageResult;
import com.torvevia.presenter.HomePagePresenter;
import com.torvevia.presenter.SellerEditHomePagePresenter;
import com.torvevia.utils.FileUploadTask;
import com.torvevia.view.UploadPhotoDialog;
import com.garsatro.core.U;
import com.garsatro.helper.file.FileHelper;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.PopupManager;

import java.io.File;

/**
 * 编辑个人主页
 */

public class EditHomeLayout extends TLayout
{
    private HomePagePresenter mPresenter;
    private String mUserId;
    private EditText mUserDes;
    /**
     * False while the page is read-only. The first save tap sets it to true, and checkData resets
     * it to false just before a submit, so add_image taps are ignored unless it is true.
     */
    private boolean isEditState = false;
    private SellerEditHomePagePresenter mSellerEditHomePagePresenter;
    /**
     * Holds the uploaded cover path only after a successful upload. A failed upload sets it back
     * to null, and the submit presenter sends whatever value is here when it reads it.
     */
    private String mCoverUrl;

    @Override
    protected void onAttach(View view)
    {
        super.onAttach(view);
        com.torvevia.core.T.setText(view, R.id.title, "个人主页编辑");
        com.torvevia.core.T.setText(view,R.id.save," 编辑 ");
        com.torvevia.core.T.show(view,R.id.save);
        mUserDes = (EditText)findViewById(R.id.user_des);
        // The description starts locked and is unlocked only by the first tap on save.
        mUserDes.setEnabled(false);
        com.torvevia.core.T.setOnClickListener(view, this, R.id.add_image, R.id.save, R.id.btn_left);
    }

    @Override
    public int getLayout()
    {
        return R.layout.layout_seller_edit_home;
    }

    private void checkData(){
        // Whitespace-only text counts as empty, so input of just spaces is rejected with a toast
        // and edit mode stays on.
        if("".equals(mUserDes.getText().toString().trim())){
            TToast.show("关于自己不能空!");
        }else{
            // Edit mode is left before the request goes out; the progress indicator shown here is
            // hidden in the presenter's onSuccess or onFail.
            isEditState = false;
            TProgress.show("正在提交资料");
            getEditHomePagePresenter().async();
        }
    }

    @Override
    protected void onClick(int id)
    {
        super.onClick(id);
        switch (id)
        {
            case  R.id.btn_left:
                LayoutManager.getInstance().goBack();
                break;
            case  R.id.save:
                //编辑资料
                if(!isEditState){
                    isEditState = true;
                    mUserDes.setEnabled(true);
                    // Moves the cursor to the end of non-empty text, so typing appends to the
                    // loaded description.
                    if(mUserDes.getText().toString() != null && mUserDes.getText().toString().length() > 0)
                    mUserDes.setSelection(mUserDes.getText().length());
                    com.torvevia.core.T.setText(getView(), R.id.save, " 保存 ");
                }else{
                    checkData();
                }
                break;
            case R.id.add_image:
                //添加图片
                if(isEditState){
                    final File file = FileHelper.getSDCardFile("avartor");
                    // The dialog is given the size 400 by 400 through its last two arguments. When
                    // it reports a picked photo, the file is uploaded with FileUploadTask, and
                    // only a successful upload shows the bitmap and records the destination path.
                    final UploadPhotoDialog dialog = new UploadPhotoDialog(file, new UploadPhotoDialog.OnUploadPhotoListener() {
                        @Override
                        public void onUploadSuccess(File file, final Bitmap bitmap) {
                            TProgress.show();
                            FileUploadTask task = new FileUploadTask(file, new FileUploadTask.OnUploadListener() {
                                @Override
                                public void onUploadFinish(boolean isUpload,String destFilePath) {
                                    TProgress.hide();
                                    if(isUpload){
                                        com.torvevia.core.T.setImage(getView(),R.id.add_image,bitmap);
                                        mCoverUrl = destFilePath;
                                    }else{
                                        mCoverUrl = null;
                                        TToast.show("图片上传失败,请重试");
                                    }

                                }
                            });
                            task.async();
                        }
                    },400,400);
                    PopupManager.getInstance().show(dialog);
                }
                break;
        }
    }

    /**
     * Created once and reused. Its getters read mCoverUrl and the description when the presenter
     * calls them. A resultCode of 0 shows a toast and leaves the layout; any other code only hides
     * the progress.
     */
    private SellerEditHomePagePresenter getEditHomePagePresenter(){
        if(U.isNull(mSellerEditHomePagePresenter)){
            mSellerEditHomePagePresenter = new SellerEditHomePagePresenter() {
                @Override
                public void onSuccess(TResult result) {
                    TProgress.hide();
                    if(result.resultCode == 0){
                        TToast.show("修改成功");
                        LayoutManager.getInstance().goBack();
                    }
                }

                @Override
                public void onFail(Exception error) {
                    super.onFail(error);
                    TProgress.hide();
                }

                @Override
                public String getUsercoverUrl() {
                    return mCoverUrl;
                }

                @Override
                public String getUserDesc() {
                    return mUserDes.getText().toString();
                }
            };
        }
        return mSellerEditHomePagePresenter;
    }

    /**
     * Cached like the submit presenter. The profile is requested with the session token from
     * preferences as the user id, and the views are filled only when both data and userInfo are
     * present.
     */
    public HomePagePresenter getPresenter()
    {
        if (U.isNull(mPresenter))
        {
            mPresenter = new HomePagePresenter()
            {
                @Override
                public void onSuccess(HomePageResult result)
                {
                    if (U.notNull(result.data) && U.notNull(result.data.userInfo))
                    {
                        com.torvevia.core.T.setImage(getView(), R.id.add_image, result.data.userInfo.userCoverUrl);
                        com.torvevia.core.T.setText(getView(),R.id.user_des,result.data.userInfo.userDesc);
                        com.torvevia.core.T.setText(getView(),R.id.user_name,result.data.userInfo.account);
                        // Province and city are joined with two spaces into one label.
                        com.torvevia.core.T.setText(getView(),R.id.city_tv,result.data.userInfo.userProvince+"  "+result.data.userInfo.userCity);
                        com.torvevia.core.T.setImage(getView(),R.id.usericon,result.data.userInfo.userPhotoUrl);
                    }
                }
                @Override
                public String getUserId()
                {
                    return APP.getPref().getSessionToken();
                }
            };
        }
        return mPresenter;
    }

    @Override
    public void onDisplay(String name, View view, int flag, Object... params)
    {
        super.onDisplay(name, view, flag, params);
        // Reloads the profile every time the layout is displayed.
        getPresenter().async();
    }
}
