/*
 * Shows a paged home feed in an XListView with pull-to-refresh and load-more. initData(page)
 * fetches one page; page 1 clears the anchor values and, on success, stores the last item's ID and
 * date, which every later page request sends. The first successful response after start or refresh
 * builds the adapter over its data, and later responses append to that list. onRefresh resets
 * index and drops the adapter, onLoadMore advances index, and a failed load-more steps index back.
 * Back must be pressed twice within two seconds to close the app.
 */
package com.zendara.zendara_android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendara.zendara_android.adapter.HomeAdapter;
import com.zendara.zendara_android.bean.NewHomePageBean;
import com.zendara.zendara_android.utils.DialogUtil;
import com.zendara.zendara_android.utils.GsonUtil;
import com.zendara.zendara_android.wight.XListView;
import com.zendara.new_zendara_android.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */
public class HomePageActivity extends Activity implements XListView.IXListViewListener {	
	/**
	 * Current page number: onLoadMore increments it, onRefresh resets it to 1, and a failed
	 * request for a later page steps it back.
	 */
	public int index=1;
	public HomeAdapter adapter;
	public XListView lv_homepage;
	private List<NewHomePageBean.Data> data;
	public Context context;
	/**
	 * Static anchors taken from the last item of page 1 and sent with every page request; page 1
	 * itself goes out with empty date and zero ID.
	 */
	private static String minDate;
	private static int minAid;
	/**
	 * Set by the first back press and cleared by a timer two seconds later; a second press while
	 * it is true exits.
	 */
	private static Boolean isExit = false;
	private SharedPreferences sharedpreferences;
	private List<NewHomePageBean.Data> datas;
	private ImageView mAddImage;
	private TextView tv_home;
	private int dataIndex;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		context=this;
		sharedpreferences=getSharedPreferences("set-cookie", Context.MODE_PRIVATE);
		// The loading dialog is dismissed in both the failure and the success callback.
		DialogUtil.createLoadingDialog(context);
		// Called before lv_homepage is looked up; the request is asynchronous, so its callbacks
		// run after onCreate has assigned the view.
		initData(index);
		
		lv_homepage = (XListView) findViewById(R.id.lv_homepage);
		lv_homepage.setPullLoadEnable(true);
		lv_homepage.setClickable(true);
		lv_homepage.setXListViewListener(this);
		lv_homepage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,TestPlayMediaInWebView.class);
				// The click position is shifted down by one before indexing data, so list position
				// 1 opens data.get(0).
				intent.putExtra("src", data.get(position-1).src);
				startActivity(intent);
				
			}
		});
		tv_home=(TextView) findViewById(R.id.tv_home);
		
		mAddImage = (ImageView) findViewById(R.id.iv_home_subscribe);
		mAddImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(context,NewAddChannelAactivity.class);
				startActivity(intent);
			}
		});
		
	}
	
     
	/**
	 * 加载指定页的数据
	 */
	protected void initData(int page) {
		if(page==1){//第一页不带锚点，第一页到达后记录下最后一条的ID和时间，后续分页请求使用
			minDate = "";
			minAid = 0;
		}
		
		String cookie=sharedpreferences.getString("cookie", "");
		RequestParams params = new RequestParams();
		params.addHeader("APP-SECRET-KEY","YOUR_APP_SECRET_KEY");
		params.addHeader("device", "android");
		params.addHeader("Cookie", cookie);
		HttpUtils http=new HttpUtils();
		// The random parameter makes each URL distinct, so a repeated request for the same page is
		// never served a cached reply.
		String url = "https://api.example/app/v5.0.0/index?page="+page+"&min_aid="+minAid+"&min_date="+minDate+"&nihaoxiaozhu="+Math.random();
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("dev_user", msg);
				error.printStackTrace();
				int code = error.getExceptionCode();
				Toast.makeText(getApplicationContext(), "code="+code, Toast.LENGTH_SHORT).show();		
				DialogUtil.dismissDialog();
				lv_homepage.stopRefresh();
				lv_homepage.stopLoadMore();
				// Lets the next load-more retry the same page, e.g. page 3 fails, index becomes 2,
				// the next onLoadMore asks for 3 again.
				if (page > 1) {
					index = page - 1;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.dismissDialog();//取消显示加载框
				String result = responseInfo.result;		
				NewHomePageBean bean = GsonUtil.jsonToBean(result,NewHomePageBean.class);
				// A null adapter means first load or just refreshed, so the list is replaced;
				// otherwise the page is appended.
				if(adapter == null){
				   int status = bean.status;
					if (status == 1) {
						data = bean.data;
						System.out.println("data==================="+data+"");
						//找到第一页最后一个的ID以及时间
						if (page == 1 && data.size() > 0) {
							minAid = data.get(data.size()-1).ID;
							// Encoded here because minDate is concatenated directly into the query
							// string.
							minDate = URLEncoder.encode(data.get(data.size()-1).date_create2);
							Log.i("songs", minAid +"------"+ minDate);
						}
						adapter = new HomeAdapter(context, data);
						lv_homepage.setAdapter(adapter);
						//刷新加载完成停止
						lv_homepage.stopRefresh();
						lv_homepage.stopLoadMore();
					 }
				}else{
					int status = bean.status;
					if (status == 1) {
						datas = bean.data;
						//追加下一页数据
						data.addAll(datas);
						adapter.notifyDataSetChanged();
						//刷新加载完成停止
						lv_homepage.stopRefresh();
						lv_homepage.stopLoadMore();
					}
				}
			}
		});
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean consumed = false;
		
		// Back is consumed and handed to the two-press exit; every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			exitBy2Click();
			consumed = true; 
		}
		return consumed;
	}
	
	
	private void exitBy2Click() {

		if (isExit == false) {
			isExit = true; 
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			// The TimerTask runs on a timer thread after 2000 ms, and only resets the flag.
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; 
				}
			}, 2000);
		} else {
			finish();
			// Ends the whole process after finishing this activity, not just this screen.
			System.exit(0);
		}
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Clearing the adapter makes the next successful response rebuild the list from page 1
		// instead of appending to it.
		adapter = null;
		 index=1;
	
		initData(index);
		
	}
	
	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
			index++;
			initData(index);
	}

}
