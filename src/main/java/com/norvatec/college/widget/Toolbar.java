/*
 * Builds a toolbar in code: an inner RelativeLayout of fixed height holding a navigation TextView
 * at the left, a row of menu TextViews at the right and a one-line title, all styled from
 * attributes with defaults. Children declared inside the toolbar in XML are moved into that inner
 * layout after inflation. Menus are kept in mMenus in the same order as their views in
 * mMenuLayout. A menu with items opens a shared popup listing them; one without reports to the
 * menu click listener. Setters return this for chaining.
 */
package com.norvatec.college.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatec.college.R;
import com.norvatec.college.ui.RecycleViewAdapter;
import com.norvatec.college.utils.DeviceUtils;
import com.norvatec.college.utils.google.Optional;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Toolbar extends RelativeLayout implements View.OnClickListener {
    /**
     * Default color for navigation, title and menu text when no color attribute is given.
     */
    private static final int FONT_COLOR_DEFAULT = 0xFF222222;
    /**
     * Background of each popup item row.
     */
    private static final int COLOR_TOOL_BAR = 0xFFA86D43;
    // 导航
    private int mToolbarHeight;
    private TextView mNavigationView;
    private CharSequence mNavigationText;
    private int mNavigationFontColor;
    private float mNavigationFontSize;
    private Drawable mNavigationIcon;
    /**
     * Stays null when tb_nav_show is absent, so initNavigation can decide visibility from the icon
     * and text instead.
     */
    private Boolean mNavigationShow;

    //标题
    private  CharSequence mTitleText;
    private  TextView mTitleView;
    private boolean mTitleShow;
    private  int mTitleFontColor;
    private  float mTitleFontSize;


    //菜单
    private List<Menu> mMenus = new LinkedList<>();
    private LinearLayout mMenuLayout;
    private int mMenuFontColor;
    private float mMenuFontSize;

    private RelativeLayout mRootView;
    /**
     * Name given to the menu declared through the tb_menu attributes.
     */
    public static String MENU_SIMPLE_NAME = "simple_name";

    private OnMenuClickListener mOnMenuClickListener;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnNavigationClickListener mOnNavigationClickListener;

    public Toolbar(Context context) {
        super(context);
        init(context,null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs){
        mRootView = new RelativeLayout(context);

        // Null attrs (a toolbar made in code) give every default.
        // Height defaults to 48dp, e.g. 96px at density 2.0. Text sizes are read in px and kept
        // in sp, the unit setTextSize takes.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.toolbar);
        if(ta != null){
            mToolbarHeight = ta.getDimensionPixelSize(R.styleable.toolbar_tb_height,dip2px(context,48.0f));
            mNavigationText = ta.getText(R.styleable.toolbar_tb_nav);
            mNavigationFontColor = ta.getColor(R.styleable.toolbar_tb_nav_text_color,FONT_COLOR_DEFAULT);
            // For example, a 16sp size at scaledDensity 3 is read as 48px and stored as 16.
            mNavigationFontSize = ta.getDimension(R.styleable.toolbar_tb_nav_text_size,15 * scaledDensity) / scaledDensity;
            mNavigationIcon = ta.getDrawable(R.styleable.toolbar_tb_nav_icon);
            mNavigationShow =getBooleanValue(ta,R.styleable.toolbar_tb_nav_show);

            mTitleText = ta.getText(R.styleable.toolbar_tb_title);
            mTitleFontColor = ta.getColor(R.styleable.toolbar_tb_title_text_color,FONT_COLOR_DEFAULT);
            mTitleFontSize = ta.getDimension(R.styleable.toolbar_tb_title_text_size,18 * scaledDensity) / scaledDensity;
            mTitleShow = ta.getBoolean(R.styleable.toolbar_tb_title_show,true);

            mMenuFontColor = ta.getColor(R.styleable.toolbar_tb_menus_text_color,FONT_COLOR_DEFAULT);
            mMenuFontSize =ta.getDimension(R.styleable.toolbar_tb_menus_text_size,15 * scaledDensity) / scaledDensity;
            //初始化菜单
            Menu menu = new Menu(MENU_SIMPLE_NAME,(String) null);
            menu.text = ta.getText(R.styleable.toolbar_tb_menu);
            menu.fontColor = ta.getColor(R.styleable.toolbar_tb_menu_text_color, mMenuFontColor);
            menu.fontSize = ta.getDimension(R.styleable.toolbar_tb_menu_text_size, mMenuFontSize * scaledDensity) / scaledDensity;
            menu.icon = ta.getResourceId(R.styleable.toolbar_tb_menu_icon, 0);
            menu.show = getBooleanValue(ta, R.styleable.toolbar_tb_menu_show);
            menu.enable = getBooleanValue(ta, R.styleable.toolbar_tb_menu_enable);
            // Added only with text or a nonzero icon resource, so without tb_menu attributes the
            // toolbar starts with no menus.
            if (!TextUtils.isEmpty(menu.text) || menu.icon != 0) {
                mMenus.add(menu);
            }
            ta.recycle();
        }
        //初始化导航默认图标
        if(mNavigationShow != null && mNavigationShow
                && TextUtils.isEmpty(mNavigationText)
                && mNavigationIcon == null){
            mNavigationIcon = getDrawable(context,R.drawable.icon_toolbar_nav);
        }

        //初始化根View
        ViewGroup.LayoutParams rootParams= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The fixed pixel height replaces WRAP_CONTENT.
        rootParams.height = mToolbarHeight;
        mRootView.setLayoutParams(rootParams);

        //初始化导航
        initNavigation(context);
        // 初始化菜单
        initMenu(context);
        //初始化标题
        initTitle(context);
        //添加根
        addView(mRootView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // XML children follow mRootView and are moved into it; the index steps back after each
        // removal because the next child shifts into the freed slot. With the root at 0 and
        // children A, B: i=1 moves A, drops to 0, rises to 1 and finds B there.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if(childView != mRootView){
                removeView(childView);
                mRootView.addView(childView);
                i--;
            }
        }
    }

    private void initNavigation(Context context){
        // 初始化导航
        mNavigationView = new TextView(context);
        mNavigationView.setId(R.id.toolbar_navigation);
        mNavigationView.setCompoundDrawablesWithIntrinsicBounds(mNavigationIcon,null,null,null);
        mNavigationView.setText(mNavigationText != null ? mNavigationText : "");
        mNavigationView.setTextSize(mNavigationFontSize);
        mNavigationView.setTextColor(mNavigationFontColor);
        mNavigationView.setGravity(Gravity.CENTER);
        // An explicit tb_nav_show decides; when absent, the view shows only if it has an icon or
        // non-empty text.
        mNavigationView.setVisibility(Optional.fromNullable(mNavigationShow)
                .or(mNavigationIcon != null || !TextUtils.isEmpty(mNavigationText)) ? View.VISIBLE : View.GONE);
        int padding = dip2px(context,12);
        mNavigationView.setPadding(padding,padding,padding,padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = dip2px(context,8);
        mNavigationView.setLayoutParams(params);
        mRootView.addView(mNavigationView);
        //注册响应事件
        mNavigationView.setOnClickListener(this);
    }

    private void initMenu(Context context){
        mMenuLayout = new LinearLayout(context);
        mMenuLayout.setId(R.id.toolbar_menu_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Only the attribute menu can be in the list here, so this adds at most one view.
        for (int i = 0; i < mMenus.size(); i++) {
            Menu menu = mMenus.get(i);
            mMenuLayout.addView(buildMenu(context,menu));
        }
        mMenuLayout.setLayoutParams(params);
        mRootView.addView(mMenuLayout);
    }

    private void initTitle(Context context){
        mTitleView = new TextView(context);
        mTitleView.setText(mTitleText != null ? mTitleText : "");
        mTitleView.setTextSize(mTitleFontSize);
        mTitleView.setTextColor(mTitleFontColor);
        mTitleView.setLines(1);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setVisibility(mTitleShow ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = DeviceUtils.dip2px(context,40.0f);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mTitleView.setLayoutParams(params);
        mRootView.addView(mTitleView);
    }

    //================================= 公共方法============================================
    public Toolbar setTitle(CharSequence title){
        // Changes only the view; mTitleText keeps the attribute value.
        mTitleView.setText(title);
        return this;
    }
    //==================================工具方法============================================
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, so 28px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    private static Drawable getDrawable(Context context, int resId){
        // Theme-aware lookup from Lollipop on, the older resource call below that.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? context.getTheme().getDrawable(resId):
                context.getResources().getDrawable(resId);
    }

    @Override
    public void onClick(View v) {
        // Only the navigation view is registered with this listener; any other id falls to the
        // empty default.
        switch (v.getId()){
            //------------返回---------------
            case R.id.toolbar_navigation:
                if(mOnNavigationClickListener != null){
                    mOnNavigationClickListener.onNavigationClick(v);
                }
                break;
            default:
                break;
        }
    }

    //================================= 菜单导航============================================
    public Toolbar navText(String text){
        this.mNavigationText = text;
        this.mNavigationView.setText(text);
        return this;
    }
    public Toolbar navShow(boolean show){
        // Only the view changes; mNavigationShow keeps its attribute value.
        this.mNavigationView.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public Toolbar onNavClickToFinish(){
        // Finishes the hosting activity when the context is an Activity that is not already
        // finishing. This replaces any navigation listener set earlier, and a later
        // onNavClickListener call replaces it.
        this.onNavClickListener(view -> {
            Context context = getContext();
            if(context instanceof Activity && !((Activity)context).isFinishing()){
                ((Activity)context).finish();
            }
        });
        return this;
    }
    public Toolbar onNavClickListener(OnNavigationClickListener onNavigationClickListener){
        mOnNavigationClickListener = onNavigationClickListener;
        return this;
    }

    //================================= 菜单操作============================================
    public static class Menu{
        public String name;
        public CharSequence text;
        public Integer fontColor;
        public Float fontSize;
        public Integer icon;
        public Boolean show;
        public Boolean enable;
        List<MenuItem> menuItems;

        public Menu(String name, CharSequence text) {
            this.text = text;
            this.name =  name;
        }

        public Menu(String name, Integer icon) {
            this.icon = icon;
            this.name =  name;
        }

        /**
         * The list is created on the first add; since the click check runs later, a menu that
         * gains items opens the popup from then on.
         */
        public Menu addItem(MenuItem item){
           if(menuItems == null){
               menuItems = new LinkedList<>();
           }
            menuItems.add(item);
           return this;
        }

        /**
         * Copies each of old's values only into fields still null here, so values already set win;
         * menuItems takes old's list object itself. Merging with itself returns at once.
         */
        public void merge(Menu old){
            if(this == old) return;
            if(this.name == null) this.name = old.name;
            if(this.fontColor == null) this.fontColor = old.fontColor;
            if(this.icon == null) this.icon = old.icon;
            if(this.text == null) this.text = old.text;
            if(this.fontSize == null) this.fontSize = old.fontSize;
            if(this.enable == null) this.enable = old.enable;
            if(this.show == null) this.show = old.show;
            if(this.menuItems == null) this.menuItems = old.menuItems;
        }
    }
    /**
     * A popup entry; the popup rows show only its text.
     */
    public static class MenuItem{
        public String name;
        public CharSequence text;
        public Integer fontColor;
        public Float fontSize;
        public Drawable icon;
        public Boolean enable;

        public MenuItem(String name, CharSequence text) {
            this.text = text;
            this.name =  name;
        }

        public MenuItem(String name, Drawable icon) {
            this.icon = icon;
            this.name =  name;
        }

        /**
         * Same rule as Menu.merge, without the show flag and item list.
         */
        public void merge(MenuItem old){
            if(this == old) return;
            if(this.name == null) this.name = old.name;
            if(this.fontColor == null) this.fontColor = old.fontColor;
            if(this.icon == null) this.icon = old.icon;
            if(this.text == null) this.text = old.text;
            if(this.fontSize == null) this.fontSize = old.fontSize;
            if(this.enable == null) this.enable = old.enable;
        }
    }

    /**
     * Appends both the entry and its view, keeping mMenus and mMenuLayout in the same order.
     */
    public Toolbar menuAdd(Menu menu){
        mMenus.add(menu);
        mMenuLayout.addView(buildMenu(getContext(),menu));
        return this;
    }

    /**
     * After menuClear the list holds only the new menus, so the loop builds exactly one view for
     * each of them.
     */
    public Toolbar setMenus(Menu... menus) {
        menuClear();
        mMenus.addAll(Arrays.asList(menus));
        for (int i = 0; i < mMenus.size(); i++) {
            Menu menu = mMenus.get(i);
            mMenuLayout.addView(buildMenu(getContext(), menu));
        }
        return this;
    }

    public Toolbar menuClear(){
        mMenus.clear();
        mMenuLayout.removeAllViews();
        // Dropping the reference makes the next showMenuItems call build a new popup.
        popupDialog = null;
        return this;
    }

    private TextView buildMenu(Context context, Menu menu){
        TextView menuView = new TextView(context);
        buildMenuStyle(menuView,menu);
        // The check runs on every click, so items added after the view was built still make it
        // open the popup.
        menuView.setOnClickListener(v -> {
            if(menu.menuItems != null){
                showMenuItems(v,menu);
            }else if(mOnMenuClickListener != null){
                mOnMenuClickListener.onMenuClick(menu);
            }
        });
        menuView.setGravity(Gravity.CENTER);
        int padding = dip2px(context,10);
        menuView.setPadding(padding,padding,padding,padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = dip2px(context,5);
        menuView.setLayoutParams(params);
        return menuView;
    }

    private void buildMenuStyle(TextView menuView,Menu menu){
        // Null fields fall back to no icon, empty text, the toolbar's menu color and size, enabled
        // and visible.
        menuView.setCompoundDrawablesWithIntrinsicBounds(Optional.fromNullable(menu.icon).or(0),0,0,0);
        menuView.setText(Optional.fromNullable(menu.text).or(""));
        menuView.setTextColor(Optional.fromNullable(menu.fontColor).or(mMenuFontColor));
        menuView.setTextSize(Optional.fromNullable(menu.fontSize).or(mMenuFontSize));
        menuView.setEnabled(Optional.fromNullable(menu.enable).or(true));
        menuView.setVisibility(Optional.fromNullable(menu.show).or(true) ? View.VISIBLE : View.GONE);
    }


    //==================================监听事件============================================

    @Nullable
    private Boolean getBooleanValue(TypedArray ta, int typeIndex){
        // Returns null when the attribute is absent so callers can tell unset apart from false.
        return ta.hasValue(typeIndex) ? ta.getBoolean(typeIndex,true) : null;
    }

    public interface OnNavigationClickListener{
        void onNavigationClick(View view);
    }

    public Toolbar onMenuClickListener(OnMenuClickListener onMenuClickListener){
        mOnMenuClickListener = onMenuClickListener;
        return this;
    }
    public interface OnMenuClickListener{
        void onMenuClick(Menu menu);
    }

    public Toolbar onMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener){
        mOnMenuItemClickListener = onMenuItemClickListener;
        return this;
    }
    public interface OnMenuItemClickListener{
        void onMenuItemClick(Menu menu,MenuItem menuItem);
    }

    //菜单项弹出展示操作

    private Dialog showMenuItems(View view,final Menu menu){
        RecycleViewAdapter<MenuItem> recycleViewAdapter;
        // The popup and its adapter are built once and reused; later calls fetch the adapter back
        // through the recycler view's id.
        if(popupDialog == null){
            recycleViewAdapter = new RecycleViewAdapter<MenuItem>() {
                @Override
                protected View getItemLayoutView(ViewGroup parent, int viewType) {
                    // Each row is a white-on-toolbar-color TextView with a fixed id so onBindData
                    // can find it again.
                    TextView view = new TextView(parent.getContext());
                    view.setTextColor(Color.WHITE);
                    int padding = Toolbar.dip2px(Toolbar.this.getContext(),10);
                    view.setPadding(padding,padding,padding,padding);
                    view.setBackgroundColor(COLOR_TOOL_BAR);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    view.setId(R.id.toolbar_menu_item_view);
                    return view;
                }
                @Override
                public int getItemLayout(int viewType) {
                    return 0;
                }
                @Override
                protected boolean onBindData(ItemViewHolder viewHolder, int position) {
                    TextView textView = (TextView) viewHolder.findViewById(R.id.toolbar_menu_item_view);
                    MenuItem menuItem = getItem(position);
                    textView.setText(menuItem.text);
                    return true;
                }
            };
            // popupDialog and popupMenu are fields read at click time, so the listener reports
            // whichever menu the reused popup shows now, with the item at the clicked position in
            // its list.
            recycleViewAdapter.setOnItemClickListener((itemView, position) -> {
                        popupDialog.dismiss();
                        if(mOnMenuItemClickListener != null){
                            mOnMenuItemClickListener.onMenuItemClick(popupMenu,popupMenu.menuItems.get(position));
                        }
                    }
             );

            RecyclerView recyclerView = new RecyclerView(getContext());
            recyclerView.setId(R.id.toolbar_menu_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(recycleViewAdapter);

            popupDialog = new Dialog(getContext());
            popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The window behind is not dimmed, and top-right gravity places the popup at the
            // window's top right corner.
            popupDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            popupDialog.setCanceledOnTouchOutside(true);
            popupDialog.setCancelable(true);
            popupDialog.setContentView(recyclerView);
            WindowManager.LayoutParams wmlp = popupDialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
            popupDialog.getWindow().setAttributes(wmlp);
        }else{
            RecyclerView  recyclerView = (RecyclerView) popupDialog.findViewById(R.id.toolbar_menu_recycler_view);
            recycleViewAdapter = (RecycleViewAdapter<MenuItem>)recyclerView.getAdapter();
        }
        // The reused popup's listener reads popupMenu, so it reports the menu shown now.
        popupMenu = menu;
        // Swaps in the clicked menu's items and refreshes every row before showing.
        recycleViewAdapter.setDataCollection(menu.menuItems);
        recycleViewAdapter.notifyDataSetChanged();
        popupDialog.show();
        return popupDialog;
    }
    /**
     * One popup shared by all menus; null until first needed and again after menuClear.
     */
    private Dialog popupDialog;
    /**
     * The menu whose items the popup currently lists.
     */
    private Menu popupMenu;
    private static int getColor(Context context,int id){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? context.getColor(id) :
                context.getResources().getColor(id);
    }

}
