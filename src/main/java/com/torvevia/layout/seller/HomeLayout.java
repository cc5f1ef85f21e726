/*
 * Shows a seller's public home page: a header with profile, level, collection count and collected
 * state, above a list of the seller's products. onDisplay takes the seller id from the first param
 * and loads the page through a HomePagePresenter, which fills the header and installs an
 * ItemAdapter. Tapping the collect icon toggles collection through
 * UpdateCollectionSellerPresenter, and the chat icon posts a chat event. When the user is not
 * logged in, either action is parked in mLoginWatcher and replayed when an Event.Login naming this
 * class arrives. The layout is registered with EventBus from onAttach until onDetach, so its
 * onEventMainThread handlers only receive events in that span.
 */
package com.torvevia.layout.seller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.Event;
import com.torvevia.core.TLayout;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.data.HomePageResult;
import com.torvevia.data.base.ProdInfo;
import com.torvevia.data.base.User;
import com.torvevia.layout.LoginLayout;
import com.torvevia.layout.buyer.ProductDetailLayout;
import com.torvevia.presenter.HomePagePresenter;
import com.torvevia.presenter.UpdateCollectionSellerPresenter;
import com.torvevia.watcher.OnLoginWater;
import com.garsatro.core.BaseAdapter;
import com.garsatro.core.BaseOnClickListener;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 商家个人主页
 */

public class HomeLayout extends TLayout implements AdapterView.OnItemClickListener
{
    /**
     * Inflated in onAttach and added to the list, then set to null in onDetach. The handlers check
     * it before writing into it.
     */
    private View mHeaderView;
    private HomePagePresenter mPresenter;
    private String mUserId;

    private OnLoginWater mLoginWatcher;//登陆监听器

    private User mUser;

    private UpdateCollectionSellerPresenter mUpdateCollectionSellerPresenter;//收藏

    private ItemAdapter mAdapter;

    private String mCollectionId;//收藏商家ID 有收藏ID表示已经收藏此商家

    private int mCollectionNum;//被收藏数量

    //登陆事件回调
    public void onEventMainThread(Event.Login event)
    {

        // Runs the parked action only when this class started the login. The watcher is cleared on
        // every login event either way, so a pending action runs at most once.
        if (U.notNull(mLoginWatcher)
                && U.isName(HomeLayout.class, event.caller))
        {
            mLoginWatcher.onCallBack();
        }
        mLoginWatcher = null;
    }

    //收藏状态变化
    public void onEventMainThread(Event.UpdateProduct event)
     {
        if(isLayoutAttach() && U.notNull(mHeaderView)){
            // A collect value of 1 adds one to the count and marks the seller collected, and 2
            // subtracts one and clears the mark. Any other value changes neither, but the count
            // and icon are still redrawn.
            switch (event.collect){
                case 1://收藏
                    mCollectionNum++;
                    mCollectionId = "&";
                    break;
                case 2://取消收藏
                    mCollectionNum--;
                    mCollectionId = "";
                    break;
            }

            // A count that drops below zero is displayed as 0, while mCollectionNum itself keeps
            // the negative value, for example -1.
            if(mCollectionNum >= 0){
                com.torvevia.core.T.setText(mHeaderView, R.id.text7, mCollectionNum + "人收藏");
            }else{
                com.torvevia.core.T.setText(mHeaderView, R.id.text7, 0 + "人收藏");
            }

            if(U.notNull(mCollectionId)){
                com.torvevia.core.T.setImage(mHeaderView, R.id.image3, R.drawable.icon_collect_active);
            }else{
                com.torvevia.core.T.setImage(mHeaderView, R.id.image3, R.drawable.icon_collect);
            }
        }
    }

    //收藏或取消收藏商家
    public UpdateCollectionSellerPresenter getUpdateCollectionSellerPresenter(){
        if(U.isNull(mUpdateCollectionSellerPresenter)){
            mUpdateCollectionSellerPresenter = new UpdateCollectionSellerPresenter() {
                @Override
                public boolean getType() {
                    //判断是否收藏,收藏便取消,未收藏便收藏
                    return U.isNull(mCollectionId);//true 未收藏
                }

                @Override
                public String getSellersId() {
                    return mUserId;
                }

                @Override
                public void onSuccess(TResult result) {
                    if (com.torvevia.core.T.isSuccess(result))
                    {
                        // getType is read again here, before mCollectionId changes, so the branch
                        // comes from the state still held at this point.
                        if(getType()){
                            TToast.show("收藏成功");
                            com.torvevia.core.T.setImage(mHeaderView, R.id.image3, R.drawable.icon_collect_active);
                            mCollectionId = "&";//收藏
                            mCollectionNum++;
                        }else{
                            com.torvevia.core.T.setImage(mHeaderView, R.id.image3, R.drawable.icon_collect);
                            mCollectionId = "";
                            TToast.show("取消成功");
                            mCollectionNum--;
                        }

                        if(mCollectionNum >= 0){
                            com.torvevia.core.T.setText(mHeaderView, R.id.text7, mCollectionNum + "人收藏");
                        }else{
                            com.torvevia.core.T.setText(mHeaderView, R.id.text7, 0 +"人收藏");
                        }

                    }
                }
            };
        }

        return mUpdateCollectionSellerPresenter;
    }

    public HomePagePresenter getPresenter()
    {
        if (U.isNull(mPresenter))
        {
            // Cached presenter. getUserId reads mUserId at call time, so onDisplay sets the id
            // before it calls async.
            mPresenter = new HomePagePresenter()
            {
                @Override
                public String getUserId()
                {
                    return mUserId;
                }

                @Override
                public void onSuccess(HomePageResult result)
                {
                    if (U.notNull(result.data))
                    {
                        if (U.notNull(result.data.prodInfo))
                        {

                            // A new adapter replaces the list's adapter on every load.
                            mAdapter = new ItemAdapter(result.data.prodInfo);
                            com.torvevia.core.T.setListAdapter(getView(), R.id.lv_ptr, mAdapter);
                        }

                        // Header fields are filled only while mHeaderView exists, which is between
                        // onAttach and onDetach.
                        if (U.notNull(result.data.userInfo) && U.notNull(mHeaderView))
                        {
                            mUser = result.data.userInfo;
                            com.torvevia.core.T.setImage(mHeaderView, R.id.image, result.data.userInfo.userCoverUrl);
                            com.torvevia.core.T.setImage(mHeaderView, R.id.image1, result.data.userInfo.userPhotoUrl);
                            com.torvevia.core.T.setText(mHeaderView, R.id.text1, result.data.userInfo.account);
                            com.torvevia.core.T.setText(mHeaderView, R.id.text9, result.data.userInfo.userDesc);
                            if(U.notNull(result.data.userInfo.userLevel)){
                                com.torvevia.core.T.setText(mHeaderView, R.id.text2, result.data.userInfo.userLevel);
                            }
                            // The image2 view is hidden when T.notUserSz returns true for
                            // isUserSz; otherwise it keeps its layout state.
                            if (com.torvevia.core.T.notUserSz(result.data.userInfo.isUserSz))
                            {
                                com.torvevia.core.T.hide(mHeaderView, R.id.image2);
                            }

                            //收藏状态的设置
                            mCollectionId = result.data.userInfo.collId;
                            if(U.notNull(mCollectionId)){
                                com.torvevia.core.T.setImage(mHeaderView, R.id.image3, R.drawable.icon_collect_active);
                            }else{
                                com.torvevia.core.T.setImage(mHeaderView, R.id.image3, R.drawable.icon_collect);
                            }
                            // The count string is parsed with U.toInt, and a negative result is
                            // displayed as 0.
                            mCollectionNum = U.toInt(result.data.userInfo.collectionSellersNum);
                            if(mCollectionNum >= 0){
                                com.torvevia.core.T.setText(mHeaderView, R.id.text7, mCollectionNum + "人收藏");
                            }else{
                                com.torvevia.core.T.setText(mHeaderView, R.id.text7, 0 +"人收藏");
                            }


                        }
                    }

                }

            };
        }
        return mPresenter;
    }


    @Override
    public void onDisplay(String name, View view, int flag, Object... params)
    {
        // Loads the page only when U.size(1, params) holds. The login watcher is cleared on each
        // display regardless.
        if (U.size(1, params))
        {
            mUserId = U.findById(params, 0);
            getPresenter().async();
        }
        mLoginWatcher = null;
    }

    @Override
    public void onDetach()
    {
        // Unregistering first stops the event handlers before the header is cleared below. The
        // home page presenter and adapter are dropped, so the next display builds new ones.
        EventBus.getDefault().unregister(this);
        mUserId = null;
        mPresenter = null;
        mHeaderView = null;
        mLoginWatcher = null;
        mAdapter = null;
        super.onDetach();
    }

    @Override
    public int getLayout()
    {
        return R.layout.layout_seller_home;
    }


    @Override
    public void onAttach(View view)
    {
        super.onAttach(view);
        // Paired with the unregister in onDetach; without it, the Login and UpdateProduct handlers
        // would never run.
        EventBus.getDefault().register(this);
        PullToRefreshListView listView = U.findViewById(view, R.id.lv_ptr);
        // The header is inflated separately and added to the inner ListView, which shifts product
        // rows in the positions seen by onItemClick.
        mHeaderView = APP.inflate(R.layout.include_seller_home_header);
        listView.getRefreshableView().addHeaderView(mHeaderView);
        listView.getRefreshableView().setOnItemClickListener(this);

        com.torvevia.core.T.setOnClickListener(view, this, R.id.btn_left, R.id.btn_tool);
        com.torvevia.core.T.setOnClickListener(view, this, R.id.image3, R.id.image4);
    }

    @Override
    protected void onClick(int id)
    {

        switch (id)
        {
            case R.id.btn_left:
                //返回
                LayoutManager.getInstance().goBack();
                break;
            case R.id.btn_tool:
                //分享
                if(U.notNull(mUser) && U.notNull(mUser.shareUserUrl)){
                    // Sharing needs both the loaded user and a share URL; otherwise the tap does
                    // nothing.
                    EventBus.getDefault().post(new Event.Share(mUser.account, mUser.shareUserUrl,mUser.userPhotoUrl));
                }
                break;

                //收藏
            case R.id.image3:
                // Collecting one's own shop is ignored. When logged out, the request is stored in
                // the watcher and the login layout is pushed, and the callback sends the request
                // and goes back once the login event arrives.
                if (!com.torvevia.core.T.isMyself(mUserId))
                {
                    if (com.torvevia.core.T.isLogin())
                    {
                        getUpdateCollectionSellerPresenter().async();
                    }
                    else
                    {

                        mLoginWatcher = new OnLoginWater()
                        {
                            @Override
                            public void onCallBack()
                            {
                                getUpdateCollectionSellerPresenter().async();
                                LayoutManager.getInstance().goBack();
                            }
                        };

                        LayoutManager.getInstance().add(new LoginLayout());
                    }
                }
                break;

            //私聊
            case R.id.image4:
                // Chat needs the loaded user, because the event carries its photo and account, and
                // is skipped for one's own id.
                if (U.notNull(mUser)
                        && !com.torvevia.core.T.isMyself(mUserId))
                {

                    if (com.torvevia.core.T.isLogin())
                    {
                        EventBus.getDefault().post(new Event.Chat(mUserId, mUser.userPhotoUrl, mUser.account, false));
                    }
                    else
                    {
                        mLoginWatcher = new OnLoginWater()
                        {
                            @Override
                            public void onCallBack()
                            {
                                EventBus.getDefault().post(
                                        new Event.Chat(mUserId,mUser.userPhotoUrl , mUser.account, false));
                                LayoutManager.getInstance().goBack();
                            }
                        };

                        LayoutManager.getInstance().add(new LoginLayout());
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {


        // Positions 0 and 1 are not products, and position 2 maps to adapter item 0; for example,
        // position 5 opens item 3. The product id is passed through LayoutManager.setParam before
        // the detail layout is added.
        if(position > 1){
            ProdInfo prodInfo =  mAdapter.getItem(position - 2);//从2开始
            LayoutManager.getInstance().setParam(prodInfo.prodId);
            LayoutManager.getInstance().add(new ProductDetailLayout());
        }


    }

    /**
     * Binds product rows. Views are filled only when hasCache is false; otherwise the view is
     * returned as it is.
     */
    private class ItemAdapter extends BaseAdapter<ProdInfo>
    {
        public ItemAdapter(List<ProdInfo> datas)
        {
            super(APP.getContext(), R.layout.item_seller_page_product, datas);
        }

        @Override
        protected View bindItemView(View view, ViewGroup parent, int position, int selected, boolean hasCache,
                                    ProdInfo data, BaseOnClickListener<ProdInfo> onClickListener)
        {
            if (!hasCache)
            {
                com.torvevia.core.T.setImage(view, R.id.image2, data.prodUrl);
                com.torvevia.core.T.setText(view, R.id.content, data.prodTitle);
                com.torvevia.core.T.setText(view, R.id.price, data.prodPriceInfo);
                // Counts that parse as negative are displayed as 0, and non-negative ones show the
                // raw string; for example, a collectionNum of "12" shows 12.
                if((U.toInt(data.collectionNum) >= 0)){
                    com.torvevia.core.T.setText(view, R.id.text7, data.collectionNum +"人收藏");
                }else{
                    com.torvevia.core.T.setText(view, R.id.text7, 0 +"人收藏");
                }
                if((U.toInt(data.goodNum) >= 0)){
                    com.torvevia.core.T.setText(view, R.id.text8, data.goodNum +"人购买");
                }else{
                    com.torvevia.core.T.setText(view, R.id.text8, 0 +"人购买");
                }

                //收藏状态的设置
                if(U.notNull(data.collId)){
                    com.torvevia.core.T.setImage(view, R.id.image3, R.drawable.icon_collect_active);
                }else{
                    com.torvevia.core.T.setImage(view, R.id.image3, R.drawable.icon_collect);
                }




            }
            return view;
        }


    }

}
