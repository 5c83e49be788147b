/*
 * Shows vehicle orders as a list split by four status tabs, with keyword search, pull-to-refresh,
 * paged load-more and a confirm dialog for closing an order. onCreateView binds the views, then
 * reads a guest flag from shared preferences: guest mode fills the list with random local rows and
 * filters or removes them in memory, while normal mode pages through ApiService and closes orders
 * on the server. Every path writes into the one dataList that the adapter wraps and then notifies
 * the adapter. currentStatus, currentKeyword, currentPage, hasMore and isLoading together decide
 * which page loadData asks for and whether another one may follow.
 */
package www.audatex.audatexmas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import www.audatex.audatexmas.adapter.OrderListAdapter;
import www.audatex.audatexmas.api.ApiService;
import www.audatex.audatexmas.bean.PageResponse;
import www.audatex.audatexmas.bean.States;
import www.audatex.audatexmas.bean.VehicleInfo;
import www.audatex.audatexmas.tools.RetrofitClient;

public class OrderListFragment extends Fragment {

    // 数据相关
    private final List<VehicleInfo> dataList = new ArrayList<>();
    private OrderListAdapter adapter;
    private ApiService apiService;
    /**
     * The latest page request is kept so that a newer refresh or onDestroyView can cancel it
     * before its answer lands.
     */
    private Call<PageResponse<VehicleInfo>> currentCall;

    // UI组件引用
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private TextView emptyView;
    private LinearLayout errorView;
    private TextInputEditText searchEditText;
    private TabLayout tabLayout;

    // 分页加载状态
    private int currentStatus = 1; // 默认显示待办案件
    /**
     * Number of the last page appended to the list; load-more asks for currentPage + 1, and a
     * refresh always asks for page 1.
     */
    private int currentPage = 1;
    /**
     * Set by loadData and cleared when an answer or a non-cancelled failure arrives; while it is
     * set, load-more requests are refused.
     */
    private boolean isLoading = false;
    private boolean hasMore = true;
    private static final int PAGE_SIZE = 10;
    /**
     * Trimmed search text that is sent with every page request; a tab change clears it along with
     * the search box.
     */
    private String currentKeyword = "";

    // 状态映射: Tab位置 -> 后端状态值
    private final SparseIntArray statusMapping = new SparseIntArray() {{
        put(0, 1); // 我的待办
        put(1, 2); // 我的已办
        put(2, 3); // 处理中
        put(3, 4); // 已关闭
    }};

    // 访客模式标识
    private boolean isGuestMode = false;
    /**
     * Kept so the confirm button in the dialog can call onItemDeleted directly instead of going
     * back through the adapter.
     */
    private OrderListAdapter.OnItemDeleteListener deleteListener;

    public OrderListFragment() {
        // 必须保留空构造函数
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_order_list, container, false);
        initViews(root);
        // Runs after initViews because both mode setups use the view fields assigned there.
        checkGuestMode();
        return root;
    }

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.tabLayout);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerViewCases);
        progressBar = view.findViewById(R.id.progressBar);
        emptyView = view.findViewById(R.id.emptyView);
        errorView = view.findViewById(R.id.errorView);
        searchEditText = view.findViewById(R.id.et_search);

        // 设置搜索回车监听
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action starts a search, so typing or clearing the box
            // does not reload anything.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                return true;
            }
            return false;
        });
    }

    /** 检查是否为访客模式 */
    private void checkGuestMode() {
        SharedPreferences sharedPreferences =
                requireContext().getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        // A missing key reads as false, so the fragment runs in normal mode unless the flag was
        // stored as true.
        isGuestMode = sharedPreferences.getBoolean("is_guest", false);

        if (isGuestMode) {
            setupGuestMode();
        } else {
            setupNormalMode();
        }
    }

    /** 设置访客模式UI和数据 */
    private void setupGuestMode() {
        // 初始化API（用于后续可能的操作）
        apiService = RetrofitClient.getClient(getContext()).create(ApiService.class);

        // 禁用刷新功能
        refreshLayout.setEnableRefresh(false);
        // With refresh and load-more off and no listeners set, the guest list changes only through
        // tabs, search and the mock delete.
        refreshLayout.setEnableLoadMore(false);

        setupTabs();
        setupRecyclerView();
        loadMockData();
    }

    /** 设置普通用户模式 */
    private void setupNormalMode() {
        apiService = RetrofitClient.getClient(getContext()).create(ApiService.class);
        setupRefresh();
        setupTabs();
        setupRecyclerView();
        // setupRefresh has already called autoRefresh, so two page-1 loads can start; whichever
        // reaches loadData later cancels the earlier call, and only one answer fills the list.
        loadData(true);
    }

    /** 配置刷新与加载更多 */
    private void setupRefresh() {
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        // The list is not cleared here; the refresh branch of handleDataResponse replaces its
        // contents once page 1 arrives.
        refreshLayout.setOnRefreshListener(layout -> {
            currentPage = 1;
            hasMore = true;
            loadData(true);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            // When a load is running or the last page was reached, the footer is closed at once so
            // its spinner does not hang.
            if (!isLoading && hasMore) {
                loadData(false);
            } else {
                layout.finishLoadMore();
            }
        });
        refreshLayout.autoRefresh();
    }

    /** 初始化 Tab 监听 */
    private void setupTabs() {
        // The order of these labels has to match the keys in statusMapping, because a tab's
        // position is what selects the status.
        String[] tabs = {"我的待办", "我的已办", "处理中", "已关闭"};
        for (String tabName : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(tabName));
        }
        // The listener is attached after all tabs exist, so selecting the first added tab does not
        // start a load; the first load comes from the mode setup.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                currentKeyword = "";
                // Emptying the box does not start a search, because only the keyboard's search
                // action does.
                searchEditText.setText("");
                // 更新状态值（保持数字传参）
                int position = tab.getPosition();
                currentStatus = statusMapping.get(position, 1);

                if (isGuestMode) {
                    // Guest rows are generated again at random on every tab change; their states
                    // are not matched to the chosen tab.
                    loadMockData();
                } else {
                    // resetPagination empties the list at once, so rows from the previous tab do
                    // not stay visible while page 1 loads.
                    resetPagination();
                    loadData(true);
                }
            }
            @Override public void onTabUnselected(TabLayout.Tab tab) {}
            @Override public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    /** 设置 RecyclerView */
    private void setupRecyclerView() {
        adapter = new OrderListAdapter(dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // 加载进场动画
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);

        // 条目点击事件
        adapter.setOnItemClickListener(position -> {
            // The position is an index into dataList, which the adapter shows one row per element.
            VehicleInfo order = dataList.get(position);
            if (isGuestMode) {
                Toast.makeText(getContext(), "访客模式下无法查看详情，请登录后操作", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getActivity(), OrderUpdateActivity.class);
                intent.putExtra("orderNumber", order.getOrderNumber());
                // The status is sent along with the order number, so the detail screen can tell
                // which tab it was opened from.
                intent.putExtra("currentStatus", currentStatus); // 传递当前状态
                startActivity(intent);
            }
        });

        // 侧滑删除事件处理
        adapter.setOnItemDeleteListener(deleteListener = new OrderListAdapter.OnItemDeleteListener() {
            @Override
            public void onShowDeleteConfirmation(int position, VehicleInfo order) {
                showDeleteConfirmationDialog(position, order);
            }

            @Override
            public void onItemDeleted(int position, VehicleInfo order) {
                if (isGuestMode) {
                    // 访客模式模拟删除
                    handleMockDelete(position);
                } else {
                    // 真实用户调用接口
                    deleteOrderFromServer(order.getOrderNumber(), position);
                }
            }
        });

        setupSwipeToDelete();
    }

    /** 启用侧滑删除 */
    private void setupSwipeToDelete() {
        // getSwipeDirs returns 0 for every holder, which overrides the LEFT given here, so this
        // helper never reports a swipe and onSwiped is never reached; onChildDraw also draws with
        // dX 0, so rows are not moved by it.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(
                0,
                ItemTouchHelper.LEFT
        ) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv,
                                  @NonNull RecyclerView.ViewHolder vh,
                                  @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(@NonNull RecyclerView rv,
                                    @NonNull RecyclerView.ViewHolder vh) {
                return 0;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder vh, int direction) {
                // 固定位置，不删除数据
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView rv,
                                    @NonNull RecyclerView.ViewHolder vh, float dX, float dY,
                                    int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, rv, vh, 0, dY, actionState, isCurrentlyActive);
            }
        };
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
    }

    /** 处理搜索操作 */
    private void performSearch() {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before loading so the results, or the empty and error views, are
        // not covered by it.
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

        currentKeyword = searchEditText.getText().toString().trim();

        if (isGuestMode) {
            // 访客模式模拟搜索
            filterMockData(currentKeyword);
        } else {
            // 普通用户重置分页
            resetPagination();
            // Clearing the list before the request keeps old results from mixing with the first
            // page of the new search.
            loadData(true);
        }
    }

    /** 加载订单数据（包括分页） */
    private void loadData(boolean isRefresh) {
        // Only one load-more runs at a time. A refresh (tab change, search, pull) always goes on:
        // it cancels the pending call, so an older request can no longer fill the list.
        if (isLoading && !isRefresh) return;

        // 取消未完成的请求
        if (currentCall != null) currentCall.cancel();
        // The flag is set before the request goes out, so a load-more that fires while waiting
        // returns early at the check above.
        isLoading = true;
        // A refresh swaps the list for the progress bar, while a load-more keeps the rows and
        // relies on the footer spinner.
        showLoading(isRefresh);

        // For example, with currentPage 3 a load-more asks for page 4; a refresh asks for page 1
        // whatever currentPage holds.
        int pageToLoad = isRefresh ? 1 : currentPage + 1;
        // 使用统一的status参数
        currentCall = apiService.selectOrderByPage(
                currentStatus, currentKeyword, pageToLoad, PAGE_SIZE);

        currentCall.enqueue(new Callback<PageResponse<VehicleInfo>>() {
            @Override
            public void onResponse(@NonNull Call<PageResponse<VehicleInfo>> call,
                                   @NonNull Response<PageResponse<VehicleInfo>> response) {
                isLoading = false;
                // Both the header and the footer are finished because the same callback serves
                // refreshes and load-mores.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A failed HTTP status or an empty body goes to handleError with the status code
                // in the message.
                if (response.isSuccessful() && response.body() != null) {
                    handleDataResponse(response.body(), isRefresh);
                } else {
                    handleError("数据加载失败: " + response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<PageResponse<VehicleInfo>> call,
                                  @NonNull Throwable t) {
                // A call cancelled by a newer load or by onDestroyView is ignored, so it cannot
                // clear the newer call's isLoading flag or show an error.
                if (!call.isCanceled()) {
                    isLoading = false;
                    // Passing false finishes the header and footer in their failed state rather
                    // than their success state.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    handleError("网络错误: " + t.getMessage());
                }
            }
        });
    }

    /** 处理分页数据返回 */
    private void handleDataResponse(PageResponse<VehicleInfo> response, boolean isRefresh) {
        progressBar.setVisibility(View.GONE);
        // A page without data counts as an empty page, so the list is simply cleared or left as it
        // is.
        List<VehicleInfo> newItems = response.getData() != null
                ? response.getData() : new ArrayList<>();

        if (isRefresh) {
            dataList.clear();
            // A new first page may have more pages again, so the no-more-data state set by an
            // earlier last page is undone.
            refreshLayout.resetNoMoreData();
        }
        dataList.addAll(newItems);
        adapter.notifyDataSetChanged();

        // 更新分页状态
        if (!isRefresh) {
            currentPage++;
        }
        // For example, with currentPage 1 and totalPages 3, a load-more makes currentPage 2 and
        // hasMore true; the next one makes it 3, hasMore false, and the footer shows no more data.
        hasMore = currentPage < response.getTotalPages();

        // 刷新后运行进场动画
        if (isRefresh && !dataList.isEmpty()) {
            recyclerView.scheduleLayoutAnimation();
        }

        checkEmptyState();
        if (!hasMore) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /** 加载模拟数据（访客模式） */
    private void loadMockData() {
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        // Each call builds a fresh random set, so the earlier guest rows, including any filtered
        // or removed ones, are thrown away.
        List<VehicleInfo> mockData = generateMockData();
        dataList.clear();
        dataList.addAll(mockData);
        adapter.notifyDataSetChanged();

        if (dataList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.scheduleLayoutAnimation();
        }
    }

    /** 生成模拟订单数据 */
    private List<VehicleInfo> generateMockData() {
        List<VehicleInfo> mockList = new ArrayList<>();
        Random random = new Random();

        String[] brands = {"奥迪", "宝马", "奔驰", "丰田", "本田", "大众", "特斯拉"};
        String[] models = {"A6L", "5系", "E级", "凯美瑞", "雅阁", "迈腾", "Model 3"};
        String[] creators = {"系统管理员", "自动生成", "模拟用户"};

        States[] publicStatuses = States.values();


        String[] licensePlatePrefixes = {"京A", "沪B", "粤C", "浙D", "苏E", "川F", "湘G"};

        // Exactly ten rows are made on each call.
        for (int i = 0; i < 10; i++) {
            VehicleInfo vehicle = new VehicleInfo();

            // 订单编号
            vehicle.setOrderNumber("G" + (10000 + random.nextInt(90000)));

            // 车牌号
            String prefix = licensePlatePrefixes[random.nextInt(licensePlatePrefixes.length)];
            // The plate number part runs from 1000 to 9999.
            vehicle.setLicensePlate(prefix + (1000 + random.nextInt(9000)));

            // VIN码
            vehicle.setVin("LV" + (1000000000000000L + (random.nextLong() % 100000000000000L)));

            // 车辆品牌型号
            String brand = brands[random.nextInt(brands.length)];
            String model = models[random.nextInt(models.length)];
            vehicle.setVehicleModel(brand + " " + model);
            // The model year is 2020 to 2023.
            vehicle.setSubModels(brand + " " + model + " " + (2020 + random.nextInt(4)) + "款");

            // 创建/修改信息
            vehicle.setCreatorBy(creators[random.nextInt(creators.length)]);
            vehicle.setModifiedBy(vehicle.getCreatorBy()); // 默认与创建人相同

            // 日期信息
            Date createDate = new Date(System.currentTimeMillis() - random.nextInt(30) * 24 * 60 * 60 * 1000L);
            vehicle.setCreatorDate(createDate);
            vehicle.setModifiedDate(new Date(createDate.getTime() + random.nextInt(3) * 24 * 60 * 60 * 1000L));

            // 评估金额
            vehicle.setEstimatedAmount(5000 + random.nextInt(50000));

            // 状态
            vehicle.setStates(publicStatuses[random.nextInt(publicStatuses.length)]);

            mockList.add(vehicle);
        }

        return mockList;
    }

    /** 过滤模拟数据（访客模式搜索） */
    private void filterMockData(String keyword) {
        // An empty keyword generates new random rows instead of bringing back the earlier ones.
        if (keyword.isEmpty()) {
            loadMockData();
            return;
        }

        List<VehicleInfo> filteredList = new ArrayList<>();
        // Searching filters whatever dataList holds now, so each search narrows the results of the
        // last one; matching uses case-sensitive contains.
        for (VehicleInfo item : dataList) {
            if (item.getLicensePlate().contains(keyword) ||
                    item.getVin().contains(keyword) ||
                    item.getOrderNumber().contains(keyword) ||
                    item.getVehicleModel().contains(keyword)) {
                filteredList.add(item);
            }
        }

        dataList.clear();
        dataList.addAll(filteredList);
        adapter.notifyDataSetChanged();
        checkEmptyState();
    }

    /** 处理模拟删除（访客模式） */
    private void handleMockDelete(int position) {
        // The row is removed by its adapter position with no server call; notifyItemRemoved lets
        // the row animate out.
        dataList.remove(position);
        adapter.notifyItemRemoved(position);
        checkEmptyState();
        Toast.makeText(getContext(), "模拟删除成功", Toast.LENGTH_SHORT).show();
    }

    /** 从服务端关闭订单 */
    private void deleteOrderFromServer(String orderNumber, int position) {
        // Closing is the server-side form of delete, and the row leaves the list only after the
        // server reports success.
        apiService.closeOrder(orderNumber).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A fragment left before the answer has no context for its toasts.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    // The row is looked up again by its number, as a refresh may have moved it.
                    for (int i = 0; i < dataList.size(); i++) {
                        if (orderNumber.equals(dataList.get(i).getOrderNumber())) {
                            dataList.remove(i);
                            adapter.notifyItemRemoved(i);
                            break;
                        }
                    }
                    checkEmptyState();
                    Toast.makeText(getContext(), "案件已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    // On failure the row at its original position is rebound so it shows its
                    // normal look again.
                    adapter.notifyItemChanged(position);
                    Toast.makeText(getContext(), "关闭失败: " + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (!isAdded()) return;
                adapter.notifyItemChanged(position);
                Toast.makeText(getContext(), "网络错误: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 删除前弹出确认对话框 */
    private void showDeleteConfirmationDialog(int position, VehicleInfo order) {
        // Confirm, cancel, and dismissing the dialog all clear the adapter's swiped position, so
        // no row stays in its swiped state.
        new AlertDialog.Builder(getContext())
                .setTitle("确认关闭订单")
                .setMessage("确认关闭该订单,将不能恢复,请确认!")
                .setPositiveButton("确认", (dialog, which) -> {
                    // The swiped position is reset on confirm, so the row is rebound with its
                    // normal look; the close request decides whether it is removed.
                    adapter.resetSwipedPosition();
                    deleteListener.onItemDeleted(position, order);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    adapter.resetSwipedPosition();
                    // The row is rebound so that it goes back to its normal look once the swiped
                    // position is cleared.
                    adapter.notifyItemChanged(position);
                })
                .setOnCancelListener(dialog -> {
                    adapter.resetSwipedPosition();
                    // Back or tapping outside the dialog is treated like cancel.
                    adapter.notifyItemChanged(position);
                })
                .show();
    }

    // ---------- 工具方法 ----------
    private void showLoading(boolean isRefresh) {
        // Only a refresh hides the list behind the progress bar; on load-more the rows stay in
        // view.
        if (isRefresh) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Shows the empty view or the list based on dataList alone, after every change that can empty
     * it.
     */
    private void checkEmptyState() {
        if (dataList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void handleError(String message) {
        // The flag is cleared here too, since handleError can be reached from any failure path.
        isLoading = false;
        progressBar.setVisibility(View.GONE);
        // The error view replaces the list only when nothing is shown; with rows already loaded,
        // they stay in view and only the toast appears.
        if (dataList.isEmpty()) {
            errorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Besides resetting paging, the list is cleared and redrawn at once rather than when page 1
     * arrives.
     */
    private void resetPagination() {
        currentPage = 1;
        hasMore = true;
        dataList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A call still in flight is cancelled, and its onFailure sees the cancel and does not
        // touch the views that are being torn down.
        if (currentCall != null) currentCall.cancel();
    }
}
