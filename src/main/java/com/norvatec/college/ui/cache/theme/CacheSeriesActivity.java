/*
 * Lists the downloaded courses of one package or series, picked by the PID extra. onCreate builds
 * the two toolbar menus, the presenter and the adapter, then calls loadData; the presenter calls
 * back setData, which resets the screen to view mode and fills the adapter with a package header
 * row plus one row per course. The edit menu shows check boxes and the bottom bar; row taps toggle
 * course ids in the adapter's selected set, which the select-all and delete buttons share. Delete
 * asks for confirmation and hands that set to the presenter, which reloads on success, so setData
 * resets the state again.
 */
package com.norvatec.college.ui.cache.theme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvatec.college.R;
import com.norvatec.college.data.bean.CourseCache;
import com.norvatec.college.data.bean.PackageCache;
import com.norvatec.college.ui.base.BaseActivity;
import com.norvatec.college.ui.chat.ppt.LiveRoomPPTActivity;
import com.norvatec.college.ui.courses.series.CourseSeriesActivity;
import com.norvatec.college.utils.AppCompat;
import com.norvatec.college.utils.Toast;
import com.norvatec.college.widget.SuTextView;
import com.norvatec.college.widget.TipDialog;
import com.norvatec.college.widget.Toolbar;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CacheSeriesActivity extends BaseActivity implements ICacheThemeView {

    /**
     * Extra key written by start and read in onCreate; both sides use this constant.
     */
    private static final String KEY_PID = "PID";
    private static final String KEY_MENU_EDIT = "MENU_EDIT";
    private static final String KEY_MENU_COMPLETED = "MENU_COMPLETED";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.select_all_btn)
    SuTextView mSelectAllBtn;
    @BindView(R.id.del_select_btn)
    SuTextView mDelSelectBtn;
    @BindView(R.id.bottom_btns_ly)
    RelativeLayout mBottomBtnsLy;
    private CacheThemePresenter mCacheThemePresenter;
    private CacheThemeAdapter mCacheThemeAdapter;
    /**
     * Only one of these two menus is on the toolbar at a time; menuClick clears it and adds the
     * other one.
     */
    private Toolbar.Menu mEditMenu,mCompletedMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_theme);
        ButterKnife.bind(this);

        mEditMenu = new Toolbar.Menu(KEY_MENU_EDIT,"编辑");
        mCompletedMenu = new Toolbar.Menu(KEY_MENU_COMPLETED,"完成");
        mCompletedMenu.fontColor = 0xff29afff;
        mToolbar.onMenuClickListener(item -> menuClick(item.name))
                .onNavClickToFinish();

        // Null when the screen is started without the PID extra; it is passed to the presenter as
        // it is.
        String pid = getExtras().get(KEY_PID);
        mCacheThemePresenter = new CacheThemePresenter(this,pid);
        bindPresenter(mCacheThemePresenter);

        mCacheThemeAdapter = new CacheThemeAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mCacheThemeAdapter);
        mCacheThemeAdapter.setOnItemClickListener(this::onPackageClick);

        // Called after the adapter is attached, because the setData callback writes into the
        // adapter and the toolbar.
        mCacheThemePresenter.loadData();
    }

    /**
     * The completed tag leaves edit mode and any other tag, including edit, enters it. The
     * selected set is not cleared here, so a selection survives leaving edit mode until clearAll
     * runs.
     */
    private void menuClick(String tag){
        mToolbar.menuClear();
        if(KEY_MENU_COMPLETED.equals(tag)){
            mToolbar.menuAdd(mEditMenu);
            mCacheThemeAdapter.setEdit(false);
            mBottomBtnsLy.setVisibility(View.GONE);
        }else {
            mBottomBtnsLy.setVisibility(View.VISIBLE);
            mToolbar.menuAdd(mCompletedMenu);
            mCacheThemeAdapter.setEdit(true);
        }
        mCacheThemeAdapter.notifyDataSetChanged();
    }

    private void onPackageClick(View view, int position) {
        // With a package set, position 0 is the header and getItem returns null for it, so null
        // means the header was tapped; it opens the package page, using the page data the
        // presenter stored before setData filled the list.
        CourseCache courseCache = mCacheThemeAdapter.getItem(position);
        if(courseCache == null){
            PackageCache packageCache = mCacheThemePresenter.getPackageCache();
            boolean isSeries = packageCache.getType() == PackageCache.TYPE_PACKAGE;
            CourseSeriesActivity.start(this,packageCache.getId(),isSeries);
        }else {
            if(mCacheThemeAdapter.isEdit()){
                // This is the adapter's own set, changed in place; notifyItemChanged then redraws
                // only this row's check box.
                Set<Long> selected = mCacheThemeAdapter.getSelected();
                Long id = courseCache.getCourseId();
                if(selected.contains(id)) {
                    selected.remove(id);
                }else {
                    selected.add(id);
                }
                mCacheThemeAdapter.notifyItemChanged(position);
                // The header takes one row, so the item count minus one is the course count: with
                // 3 courses the count is 4, and picking the third gives 3 == 4 - 1, which switches
                // the label to cancel-all.
                if(selected.size() == (mCacheThemeAdapter.getItemCount() - 1)){
                    mSelectAllBtn.setText("取消全选");
                }else {
                    mSelectAllBtn.setText("全选");
                }
                mDelSelectBtn.setText(String.format(Locale.getDefault(),"删除(%d)",selected.size()));
            }else {
                LiveRoomPPTActivity.start(this,courseCache.getCourseId());
            }
        }
    }

    /**
     * Puts pid under KEY_PID, the key onCreate reads back.
     */
    public static void start(Context context,String pid){
        Intent starter = new Intent(context, CacheSeriesActivity.class);
        starter.putExtra(KEY_PID,pid);
        context.startActivity(starter);
    }

    //----------------------Call Back Start
    @Override
    public void setData(PackageCache packageCache, List<CourseCache> courseCaches) {
        //状态恢复成默认
        menuClick(KEY_MENU_COMPLETED);
        //   设置标题
        mToolbar.setTitle(packageCache.getTitle());
        //   设置适配器的数据
        mCacheThemeAdapter.setPackageCache(packageCache);
        mCacheThemeAdapter.setDataCollection(courseCaches);
        // The selection is cleared after the new list is set, so ids of courses that were just
        // deleted are not counted any more.
        mCacheThemeAdapter.clearAll();
        mSelectAllBtn.setText("全选");
        mDelSelectBtn.setText("删除");
        mCacheThemeAdapter.notifyDataSetChanged();
    }

    @Override
    public void delCacheTip(String tip) {
        // Shows the presenter's delete result as a toast.
        Toast.show(this,tip);
    }

    @Override
    public void loading(String tip) {
        // loading and hideLoading wrap the delete; the presenter calls hideLoading in both result
        // branches.
        AppCompat.showRefreshing(this,tip);
    }

    @Override
    public void hideLoading() {
        AppCompat.hideRefreshing(this);
    }

    //----------------------Call Back End

    @OnClick({R.id.del_select_btn, R.id.select_all_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.del_select_btn:
                //  删除选中单元的缓存
                Set<Long> selected = mCacheThemeAdapter.getSelected();
                // An empty selection only shows a toast; no dialog opens.
                if(selected.size() == 0){
                    Toast.show(this,"尚未选择！");
                }else {
                    TipDialog.Builder.newInstance(this)
                            .setMessage("确定删除选中课程的缓存？")
                            .setNegativeButton("取消")
                            .setPositiveButton("确定", dialog -> {
                                // The adapter's live set is passed; on success the presenter
                                // reloads and setData clears it, but after a partial failure the
                                // selection stays.
                                mCacheThemePresenter.delCourseCaches(selected);
                            }).show();
                }

                break;
            case R.id.select_all_btn: {
                //  全选/取消全选
                int selectedCount = mCacheThemeAdapter.getSelected().size();
                // Same rule as row taps: when every course is selected the button clears the set,
                // otherwise it selects every course in the adapter's data.
                if(selectedCount == (mCacheThemeAdapter.getItemCount() - 1)){
                    mCacheThemeAdapter.clearAll();
                    mSelectAllBtn.setText("全选");
                    mDelSelectBtn.setText("删除");
                }else {
                    mCacheThemeAdapter.selectAll();
                    mSelectAllBtn.setText("取消全选");
                    mDelSelectBtn.setText("删除(" + mCacheThemeAdapter.getSelected().size() + ")");
                }
                mCacheThemeAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
