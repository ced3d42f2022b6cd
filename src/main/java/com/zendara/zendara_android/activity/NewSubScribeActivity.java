/*
 * Shows the user's subscribed channels in an alphabetically indexed list, with a letter side bar
 * and a footer count, and fetches the list again each time the screen resumes. initdata sends an
 * HTTP GET with the stored cookie. On success setListGMB flattens every group's users into six
 * parallel lists plus the static map of update flags, keyed by flat index. filledData then turns
 * the names into GroupMemberBeans carrying a sort letter, the beans are sorted with
 * PinyinComparator, and PinyinComparator.reorder receives the unsorted copy, the sorted list, the
 * map and the parallel lists. The first successful response creates the adapter; later ones pass
 * the new lists to updateListView. Item clicks read the parallel lists by row position, which
 * relies on them following the adapter's order.
 */
package com.zendara.zendara_android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendara.zendara_android.adapter.NewSortGroupMemberAdapter;
import com.zendara.zendara_android.bean.GroupMemberBean;
import com.zendara.zendara_android.bean.SubScribeBean;
import com.zendara.zendara_android.sort.CharacterParser;
import com.zendara.zendara_android.sort.PinyinComparator;
import com.zendara.zendara_android.sort.SideBar;
import com.zendara.zendara_android.utils.DialogUtil;
import com.zendara.zendara_android.utils.GsonUtil;
import com.zendara.zendara_android.wight.FlexiListView;
import com.zendara.new_zendara_android.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NewSubScribeActivity extends Activity {

	private Context context;

	private ImageView mAddImage;

	//排序
	private CharacterParser characterParser;
	private List<GroupMemberBean> SourceDateList;

	private PinyinComparator pinyinComparator;


	private FlexiListView sortListView; 

	private SideBar sideBar;

	/**
	 * Initials handed to the side bar; static, so the last value set survives across instances of
	 * this activity.
	 */
	public static String[] iniArray;//创建首字母数组

	private TextView dialog;
	private NewSortGroupMemberAdapter adapter; 

	//记录刷新
	public static Map<Integer,Boolean> map = new HashMap<>();
	/* 记录下列表的数据 */
	private List<SubScribeBean.Data> data;
	/* 记录下列表的数据（用于刷新）*/
	private List<SubScribeBean.Data> datas;

	/* 记录下每个item里面的数据data */
	private List<String> dataList = new ArrayList<String>();
	/* 记录下每个item里面的数据FC */
	private List<String> FCList = new ArrayList<String>();
	/* 记录下槽头像的数据avatar */
	private List<String> avatarList = new ArrayList<String>();
	/* 记录下首字符的数据iniList */
	private List<String> iniList = new ArrayList<String>();
	/* 记录订阅号名片内容数据 */
	private List<String> contentList = new ArrayList<String>();
	/* 记录订阅号名片背景数据 */
	private List<String> bg_imgList = new ArrayList<String>();
	/* 记录订阅号ID */
	private List<String> IDList = new ArrayList<String>();

	// 底部显示订阅号的个数
	private TextView footer_hint_textview;

	private View footerView;

	//存放cookie
	private SharedPreferences sb;
	//返回退出app
	private static Boolean isExit = false; 


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends_list);
		context = this;
		sb =  context.getSharedPreferences("set-cookie", Activity.MODE_PRIVATE);
		// The loading dialog stays up until a response arrives; both request callbacks dismiss it.
		DialogUtil.createLoadingDialog(context);


		// obj实例化中文工具类
		characterParser = CharacterParser.getInstance();
		// obj实例化中文排序类
		pinyinComparator = new PinyinComparator();
		//调用主操作界面
		initView();
	}


	@Override
	protected void onResume() {
		super.onResume();
		//清空initial数组不然一直累加
		iniList.clear();
		// initView, called from onCreate, also runs initdata, so a first start sends two requests;
		// whichever succeeds first creates the adapter and the other takes the update branch.
		initdata();

	}

	//返回退出app
	private void exitBy2Click() {  
		// The first press sets the flag and schedules a Timer that clears it after 2000 ms on the
		// timer's own thread; a second press inside that window finishes the activity and ends the
		// process.
		if (isExit == false) {  
			isExit = true; // 准备退出  
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();  
			Timer tExit = new Timer();  
			tExit.schedule(new TimerTask() {  
				@Override  
				public void run() {  
					isExit = false; // 取消退出  
				}  
			}, 2000);

		} else {  
			finish();  
			System.exit(0);  

		}  
	}
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		boolean bl = false;
		// Returning true for the back key stops the default handling, so back alone never closes
		// this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			exitBy2Click();  
			bl = true;
		}  
		return bl;  
	}




	//主操作界面
	private void initView() {
		//添加订阅号
		mAddImage = (ImageView) this.findViewById(R.id.iv_add_subscribe);
		mAddImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewAddChannelAactivity.class);
				// Request code 1 is matched in onActivityResult, which only logs when the result
				// code is also 1.
				NewSubScribeActivity.this.startActivityForResult(intent, 1);

			}
		});
		//listview展开
		sortListView = (FlexiListView) this.findViewById(R.id.country_lvcountry);
		sideBar = (SideBar) this.findViewById(R.id.sidrbar);
		//显示滑动时的首字母Toast
		dialog = (TextView) this.findViewById(R.id.dialog);
		initdata();

	}

	//订阅号界面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode == 1 && resultCode == 1){
			System.out.println("执行了");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void initdata() {
		String cookie = sb.getString("cookie", "");
		RequestParams params = new RequestParams(); 
		params.addHeader("APP-SECRET-KEY","APP_SECRET_KEY_PLACEHOLDER");
		params.addHeader("device", "android");
		params.addHeader("Cookie",cookie);
		HttpUtils http = new HttpUtils(); 
		// The random query value makes every request URL distinct, so no HTTP cache can return an
		// earlier list for it.
		String url = "https://share.app.example/app/v5.0.0/user/subscribe/list"+"?nihaoxiaozhu="+Math.random();
		http.send(HttpRequest.HttpMethod.GET,url, params, 
				new RequestCallBack<String>() {
					@Override 
					public void onFailure(HttpException error, String msg) {
						DialogUtil.dismissDialog();
						Toast.makeText(NewSubScribeActivity.this.getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
					}

					@SuppressLint("NewApi") @Override 
					public void onSuccess(ResponseInfo<String> responseInfo) {
						DialogUtil.dismissDialog();
						String result = responseInfo.result;
						SubScribeBean bean = GsonUtil.jsonToBean(result, SubScribeBean.class);
						// A null adapter means no response has been shown yet, so the list is
						// built from scratch; otherwise the existing adapter is refreshed. A
						// status other than 1 changes nothing apart from dismissing the dialog.
						if (adapter == null) {
							if(bean.status == 1){
								data = bean.data;
								//把主要的数据存入内存中
								setListGMB(data);
								//实现左侧分类栏
								setSideBar(data);
								//底部订阅号数量刷新
								setFooterView();
								SourceDateList = filledData(dataList);//这个集合 list用来存放ListView里面显示的数据
								// A copy in the order the lists were filled, taken before sorting,
								// so reorder receives both the old order and the new one.
								List<GroupMemberBean> unsorted = new ArrayList<GroupMemberBean>(SourceDateList);
								//根据a-z进行排序源数据，其他列表跟着重排
								Collections.sort(SourceDateList, pinyinComparator);
								PinyinComparator.reorder(unsorted, SourceDateList, map, dataList, FCList, avatarList,
										contentList, bg_imgList, IDList);

								adapter = new NewSortGroupMemberAdapter(context, SourceDateList,
										FCList, avatarList);//第一：传入上下文对象     第二：传入要显示的数据集合  第三：传入FirstContent集合 第四：传入avatar集合                       
								sortListView.setAdapter(adapter);//绑定adapter
								//listview事件操作
								setListview();

							}


							}else {
								if(bean.status == 1){
									datas = bean.data;
									//把主要的数据存入内存中
									setListGMB(datas);
									//实现左侧分类栏
									setSideBar(datas);
									//底部订阅号数量刷新
									setFooterView();
									SourceDateList = filledData(dataList);//这个集合 list用来存放ListView里面显示的数据
									List<GroupMemberBean> unsorted = new ArrayList<GroupMemberBean>(SourceDateList);
									//根据a-z进行排序源数据，其他列表跟着重排
									Collections.sort(SourceDateList, pinyinComparator);
									PinyinComparator.reorder(unsorted, SourceDateList, map, dataList, FCList, avatarList,
											contentList, bg_imgList, IDList);
									adapter.updateListView(SourceDateList,FCList,avatarList);//adapter中刷新
									//listview事件操作
									setListview();

								}

							}

						}
					}); 
	}
	//实现左侧分类栏
	private void setSideBar(List<SubScribeBean.Data> data) {
		//首字母连接显示索引
		iniList.clear();
		for (int i = 0; i < data.size(); i++) {
			iniList.add(data.get(i).initial);
		}
		// With no groups, the side bar is hidden and no touch listener is set.
		if(iniList.size() == 0){//如果该用户下没有订阅号，那么该布局被隐藏
			sideBar = (SideBar) this.findViewById(R.id.sidrbar);
			sideBar.setVisibility(View.GONE);
		}else {
			//把List数组转为String数组
			iniArray = iniList.toArray(new String[iniList.size()]);
			sideBar = (SideBar) this.findViewById(R.id.sidrbar);
			sideBar.setVisibility(View.VISIBLE);

			dialog = (TextView) this.findViewById(R.id.dialog);
			sideBar.setTextView(dialog);
			sideBar.setSide(iniArray);
			sideBar.postInvalidate();

			//设置右侧触摸监听事件
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String s) {
					//如果i（点击的s首字母）=集合中的首字母的位置。就滚动listview过去	
					int position = adapter.getPositionForSection(s.charAt(0));
					if(position != -1){
						sortListView.setSelection(position);
					}
				}
			});

		}
	}
	//底部ListView数量刷新
	private void setFooterView() {
		// The footer is inflated and added only once, as a non-selectable row; later calls reuse
		// it and only change its text.
		if (footerView == null) {
			footerView = getLayoutInflater().inflate(R.layout.surxlistview_footer, null);
			footer_hint_textview = (TextView) footerView.findViewById(R.id.footer_hint_textview);
			sortListView.addFooterView(footerView, null, false);
		}else{
			footerView.postInvalidate();
		}

		// The count is of flattened users, not groups; for example, groups of 2, 1 and 4 users
		// give "7个频道".
		footer_hint_textview.setText(dataList.size()+"个频道");

	}
	//订阅号界面listview数据实现
	private void setListview() {
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes the parallel lists directly, so it must match the order the
				// adapter shows rows in.
				Intent in = new Intent(getApplicationContext(),SubScribeListActivity.class);
				in.putExtra("avatar", avatarList.get(position));
				in.putExtra("content", contentList.get(position));
				in.putExtra("nickName", dataList.get(position));
				in.putExtra("first_content", FCList.get(position));
				in.putExtra("bg_img", bg_imgList.get(position));
				in.putExtra("ID", IDList.get(position));
				in.putExtra("position", position);
				startActivity(in);


			}
		});

	}

	//把数据存进内存中
	private void setListGMB(List<SubScribeBean.Data> data) {
		// Every list and the map are emptied first, so repeated responses replace the data instead
		// of appending to it.
		dataList.clear();
		FCList.clear();
		avatarList.clear();
		contentList.clear();
		bg_imgList.clear();
		IDList.clear();
		map.clear();

		for (int i = 0; i < data.size(); i++) {
			for (int j = 0; j < data.get(i).users.size(); j++) {
				dataList.add(data.get(i).users.get(j).nickname);
				FCList.add(data.get(i).users.get(j).first_content);
				avatarList.add(data.get(i).users.get(j).avatar);
				contentList.add(data.get(i).users.get(j).introduction);
				bg_imgList.add(data.get(i).users.get(j).bg_img);
				IDList.add(data.get(i).users.get(j).ID);
				// dataList.size() - 1 is the flat index just added; for example, the second user
				// of the second group, after a group of 3, gets key 4.
				map.put(dataList.size() - 1, data.get(i).users.get(j).is_update);
			}	
		}
	}

	/**
	 * 为每个名称生成排序用的首字母
	 * 
	 * @param arrData
	 * @return
	 */
	private List<GroupMemberBean> filledData(List<String> arrData) {
		List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();

		for (int i = 0; i < arrData.size(); i++) {
			GroupMemberBean sortModel = new GroupMemberBean();
			sortModel.setName(arrData.get(i));
			// 汉字转换成拼音
			String sortString = characterParser.getSelling(arrData.get(i)).substring(0, 1).toUpperCase();
			//先截取第一个数值
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);

		}
		return mSortList;

	}
}
