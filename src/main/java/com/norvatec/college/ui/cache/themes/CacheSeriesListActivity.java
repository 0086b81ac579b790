/*
 * Shows the locally cached course packages in a list and lets the user enter an edit mode to pick
 * packages and delete their caches. Toolbar menu clicks go to menuClick, which swaps the Edit and
 * Done menus, flips the adapter's edit flag and shows or hides the bottom buttons. Item clicks
 * either open a package or, in edit mode, toggle its pid in the adapter's selection set. The
 * presenter loads and deletes through CourseCacheHelper and reports back through the
 * ICacheThemesView callbacks implemented here.
 */
package com.norvatec.college.ui.cache.themes;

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
import com.norvatec.college.data.bean.PackageCache;
import com.norvatec.college.ui.base.BaseActivity;
import com.norvatec.college.ui.cache.theme.CacheSeriesActivity;
import com.norvatec.college.utils.AppCompat;
import com.norvatec.college.utils.Toast;
import com.norvatec.college.widget.SuTextView;
import com.norvatec.college.widget.TipDialog;
import com.norvatec.college.widget.Toolbar;

import java.util.List;
import java.util.Set;

public class CacheSeriesListActivity extends BaseActivity implements ICacheThemesView {
    /**
     * Menu keys travel back through the toolbar click listener as menu.name, and menuClick tells
     * the two menus apart by them.
     */
    private static final String KEY_MENU_EDIT = "MENU_EDIT";
    private static final String KEY_MENU_COMPLETED = "MENU_COMPLETED";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.bottom_btns_ly)
    RelativeLayout mBottomBtnsLy;

    @BindView(R.id.select_all_btn)
    SuTextView mSelectAllBtn;

    @BindView(R.id.del_select_btn)
    SuTextView mDelSelectBtn;

    private Toolbar.Menu mEditMenu;

    private Toolbar.Menu mCompletedMenu;

    private CacheThemesAdapter mCacheThemesAdapter;

    private CacheThemesPresenter mCacheThemesPresenter;

    public static void start(Context context) {
        Intent starter = new Intent(context, CacheSeriesListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_series_list);
        ButterKnife.bind(this);

        mEditMenu = new Toolbar.Menu(KEY_MENU_EDIT, "编辑");

        mCompletedMenu = new Toolbar.Menu(KEY_MENU_COMPLETED, "完成");
        // Only the Done menu gets its own font color, so it stands out from Edit while edit mode
        // is on.
        mCompletedMenu.fontColor = 0xFF29AFFF;

        mToolbar.onMenuClickListener(menu -> menuClick(menu.name)).onNavClickToFinish();

        // The presenter keeps this activity as its view, so it must exist before the adapter click
        // handlers or loadData can call into it.
        mCacheThemesPresenter = new CacheThemesPresenter(this);
        bindPresenter(mCacheThemesPresenter);

        mCacheThemesAdapter = new CacheThemesAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mCacheThemesAdapter);
        mCacheThemesAdapter.setOnItemClickListener(this::onPackageClick);

        // Data comes back later through setData, so the adapter starts empty until the presenter
        // emits.
        mCacheThemesPresenter.loadData();
    }

    /**
     * Any key other than KEY_MENU_COMPLETED enters edit mode, so Edit and any unknown menu behave
     * the same. The toolbar is cleared first so that only one of the two menus is shown at a time.
     */
    private void menuClick(String menu) {
        mToolbar.menuClear();
        if (KEY_MENU_COMPLETED.equals(menu)) {
            mToolbar.menuAdd(mEditMenu);
            mCacheThemesAdapter.setEdit(false);

            mBottomBtnsLy.setVisibility(View.GONE);
        } else {
            mBottomBtnsLy.setVisibility(View.VISIBLE);

            mToolbar.menuAdd(mCompletedMenu);
            mCacheThemesAdapter.setEdit(true);

        }
        // A full refresh is needed because every row must show or hide its checkbox when the mode
        // changes.
        mCacheThemesAdapter.notifyDataSetChanged();
    }

    /**
     * In edit mode a click toggles the package's pid in the adapter's live selection set and
     * relabels both buttons. For example, with 3 items and 2 selected, clicking the third makes
     * the size 3, which equals the item count, so the select-all button offers to deselect all and
     * delete reads 删除(3).
     */
    private void onPackageClick(View view, int position) {
        PackageCache cache = mCacheThemesAdapter.getItem(position);
        if (mCacheThemesAdapter.isEdit()) {
            Set<String> selected = mCacheThemesAdapter.getSelected();
            String pid = cache.getPid();
            if (selected.contains(pid)) {
                selected.remove(pid);
            } else {
                selected.add(pid);
            }
            if (selected.size() == mCacheThemesAdapter.getItemCount()) {
                mSelectAllBtn.setText("取消全选");
            } else {
                mSelectAllBtn.setText("全选");
            }
            mDelSelectBtn.setText("删除(" + selected.size() + ")");

            // Only the clicked row is rebound, because no other row's checkbox state has changed.
            mCacheThemesAdapter.notifyItemChanged(position);
        } else {
            CacheSeriesActivity.start(this, cache.getPid());
        }
    }

    @Override
    public void setData(List<PackageCache> packageCaches) {
        // clearAll empties the selection set, so pids of packages that were deleted or reloaded do
        // not carry over into the new list.
        mCacheThemesAdapter.clearAll();
        mCacheThemesAdapter.setDataCollection(packageCaches);
        mCacheThemesAdapter.notifyDataSetChanged();
    }

    @Override
    public void delCacheTip(String tip) {
        Toast.show(this, tip);
    }

    @Override
    public void loading(String tip) {
        AppCompat.showRefreshing(this, tip);
    }

    @Override
    public void hideLoading() {
        AppCompat.hideRefreshing(this);
    }

    @OnClick({R.id.select_all_btn, R.id.del_select_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.select_all_btn:
                // This is the same size-versus-item-count test that onPackageClick uses, so both
                // paths agree on when everything counts as selected.
                int count = mCacheThemesAdapter.getSelected().size();
                if (count == mCacheThemesAdapter.getItemCount()) {
                    mCacheThemesAdapter.clearAll();
                    mSelectAllBtn.setText("全选");
                    mDelSelectBtn.setText("删除");
                } else {
                    // selectAll rebuilds the set from the adapter's data, so it replaces any
                    // partial selection instead of adding to it.
                    mCacheThemesAdapter.selectAll();
                    mSelectAllBtn.setText("取消全选");
                    mDelSelectBtn.setText("删除(" + mCacheThemesAdapter.getSelected().size() + ")");
                }
                mCacheThemesAdapter.notifyDataSetChanged();
                break;

            case R.id.del_select_btn:
                // The dialog lambda captures the adapter's own set object, so the presenter
                // receives the selection as it stands when the user confirms.
                Set<String> selected = mCacheThemesAdapter.getSelected();
                if (selected.size() == 0) {
                    Toast.show(this, "尚未选择！");
                } else {
                    TipDialog.Builder.newInstance(this)
                            .setMessage("确定删除选中课程的缓存？")
                            .setNegativeButton("取消")
                            .setPositiveButton("确定", v -> mCacheThemesPresenter.delThemeCaches(selected))
                            .show();

                }
                break;
        }
    }
}
