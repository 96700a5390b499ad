/*
 * A full-screen T9 app search overlay: dial-pad digits are matched against two indexes built from
 * each app title's lowercase pinyin, one of whole-name keypad digits and one of word initials.
 * Opening is a chain of callbacks: show sizes the view to the launcher content, the view fades in,
 * animateScaleUp grows it, expandToFullscreen lays it out and slides the dial pad up, and the
 * state then becomes SEARCHING. animateClose runs the reverse chain. One lock guards the app list,
 * the indexes and history, which worker threads rebuild, while UI updates are posted to the main
 * thread.
 */
package com.galmetra.launcher.customviews;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galmetra.launcher.AppInfo;
import com.galmetra.launcher.AppListListener;
import com.galmetra.launcher.ClingManager;
import com.galmetra.launcher.Launcher;
import com.galmetra.launcher.R;
import com.galmetra.launcher.WorkspaceState;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class T9SearchView extends InsettableFrameLayout implements AppListListener {
	/**
	 * Keypad digit for each letter, indexed by c - 'a': a to c give 2, p to s give 7, and w to z
	 * give 9.
	 */
	public static final int[] keypadDigits = new int[] { 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8, 9, 9, 9, 9 };
	Launcher launcher;
	LayoutInflater inflater;
	/**
	 * This field is package-visible so the animation tasks can advance it. show acts only when it
	 * is HIDDEN, and animateClose only when it is SEARCHING.
	 */
	SearchState state;
	
	private ViewMode mode = ViewMode.NONE;
	GridView panel;
	View searchText;
	private TextView inputTitle;
	private EditText inputField;
	private TextView cleanHistoryButton;
	private View searchTextGuide;
	private GridView resultsGrid;
	
	AppListAdapter resultsAdapter;
	AppListAdapter historyAdapter;
	/**
	 * Most recently added first; loadHistory fills it only with AppInfo objects found in allApps,
	 * and addToHistory trims it to two grid rows.
	 */
	List history;
	
	/**
	 * the original input string
	 */
	String query;
	
	/**
	 * Guards allApps, both indexes and history, which worker threads rewrite while the main thread
	 * reads them.
	 */
	private Object lock = new Object();
	private List allApps;

	
	// digit-string and initials keys to the apps they match
	private Map digitsIndex,initialsIndex;

	/**
	 * These durations are computed once at class load, so changing durationScale later does not
	 * rescale them.
	 */
	public static int durationScale = 1;
	public static int openDuration = 100 * durationScale;
	public static int scaleDuration = 150 * durationScale;
	public static int slideInDuration = 150 * durationScale;
	public static int fadeDuration = 150 * durationScale;
	public static int scaleOutDuration = 150 * durationScale;
	public static int fadeHideDuration = 100 * durationScale;
	
	public T9SearchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public T9SearchView(Context context) {
		this(context, null);
	}
	
	public T9SearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	private void initialize(final Context context) {
		// The view must be created with a Launcher context, otherwise this cast fails.
		launcher = (Launcher) context;
		state = SearchState.HIDDEN;
		mode = ViewMode.NONE;
		query = "";
		digitsIndex = new HashMap();
		initialsIndex = new HashMap();
		resultsAdapter = new AppListAdapter(this);
		historyAdapter = new AppListAdapter(this);
		inflater = launcher.getLayoutInflater();
		history = new LinkedList();
		allApps = new LinkedList();
	}
	
	public SearchState getState() {
		return state;
	}
	
	private void reloadApps() {
		// The app-list listener is registered only on this branch, which is taken while no apps
		// have been copied yet.
		if (allApps.size()==0) {
			setAllApps(launcher.getModel().getAllAppsList().data);
			launcher.getModel().getAllAppsList().addListener(this);
		} else {
			setAllApps(launcher.getModel().getAllAppsList().data);
		}
	}
	
	private void setAllApps(List apps) {
		// refreshAll starts its threads while this lock is held, so they wait until the new list
		// is fully copied.
		synchronized (lock) {
			allApps.clear();
			allApps.addAll(apps);
			refreshAll();
		}
	}
	
	/**
	 * on app info changed
	 */
	private void refreshAll() {
		// The two threads are independent, so either may finish first.
		reloadHistoryAsync();
		rebuildIndexAsync();
	}
	
	@Override
	public void onAppAdded(AppInfo info) {
		Log.d("T9", "t9 detect on add: " + info.getIntent());
		reloadApps();
	}

	@Override
	public void onAppRemoved(AppInfo info) {
		Log.d("T9", "t9 detect on remove: " + info.getIntent());
		reloadApps();
	}

	private void rebuildIndexAsync() {
	  new Thread(new RebuildIndexTask(this)).start();
	}
	
	private void reloadHistoryAsync() {
	  new Thread(new LoadHistoryTask(this)).start();
	}
	
	public void loadHistory() {
	  // History is stored as a JSON array of objects with pkg and cls keys. With no saved value,
	  // the default "[]" gives an empty history.
	  String json = launcher.getSharedPrefs().getString("search_history_pref", "[]");
    try {
      synchronized (lock) {  
        history.clear();
        JSONArray arr = new JSONArray(json);
        for (int i=0;i<arr.length();i++) {
          JSONObject o = arr.getJSONObject(i);
          String pkg = o.getString("pkg");
          String cls = o.getString("cls");
          ComponentName pc = new ComponentName(pkg, cls);
          // An entry is kept only if a loaded app's intent has that exact component, so entries
          // whose app is not in allApps are dropped.
          for (AppInfo a:(List<AppInfo>)allApps){
            if (a.getIntent() != null && a.getIntent().getComponent() != null && a.getIntent().getComponent().equals(pc)) {
              history.add(a);
              break;
            }
          }
        }
      }
      // This is reached only when parsing succeeds. A malformed string is logged and may leave
      // history partly filled.
      post(new UpdateHistoryTask(this));
    } catch (Exception e) {
      Log.d("T9","readHistoryFromSP error " + e);
    }
	}
	  
	private void saveHistory() {
	  // Apps without an intent component are skipped, and apply writes the preference
	  // asynchronously. This runs only from resetAndHide.
	  try {
	    JSONArray arr = new JSONArray();
      for (AppInfo a:(List<AppInfo>)history) {
        JSONObject o = new JSONObject();
        if (a.getIntent() != null && a.getIntent().getComponent() != null) {
          ComponentName cn = a.getIntent().getComponent();
          o.put("pkg", cn.getPackageName());
          o.put("cls", cn.getClassName());
          arr.put(o);
        }
      }
      launcher.getSharedPrefs().edit().putString("search_history_pref", arr.toString()).apply();
	  } catch (Exception e) {
	    Log.d("T9","saveHistoryToSP error " + e);
	  }
	}

	/**
	 * 
	 * rebuild the index for all apps
	 * 
	 */
	final void rebuildIndex() {
		// For example, a name "wei xin" gives the digit key "934946" and the initials key "99".
		// Apps that share a key are appended to the same list.
		synchronized (lock) {
			digitsIndex.clear();
			initialsIndex.clear();
			for (final AppInfo app:(List<AppInfo>)allApps) {
				String name = com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinString(app.title.toString(), " ", com.github.stuxuhai.jpinyin.PinyinFormat.WITHOUT_TONE).toLowerCase();
				String digitIndex = toDigitString(name).replace(" ","");
				String initialIndex = toInitials(name);
				app.searchName = name;
				if (!digitsIndex.containsKey(digitIndex)) {
					List apps = new LinkedList();
					apps.add(app);
					digitsIndex.put(digitIndex,apps);
				} else {
					((List)digitsIndex.get(digitIndex)).add(app);
				}
				if (!initialsIndex.containsKey(initialIndex)) {
					List apps = new LinkedList();
					apps.add(app);
					initialsIndex.put(initialIndex,apps);
				} else {
					((List)initialsIndex.get(initialIndex)).add(app);
				}
			}
		}
	}
	
	/**
	 * Maps a to z through keypadDigits and copies every other character, including spaces,
	 * unchanged. For example, "wei xin" becomes "934 946".
	 */
	private String toDigitString(String x) {
		String ret = "";
		for (int i=0;i<x.length();i++) {
			char c = Character.toLowerCase(x.charAt(i));
			if (c>='a' && c<='z') {
				ret += keypadDigits[c - 'a'];
			} else {
				ret += c;
			}
		}
		return ret;
	}
	
	/**
	 * Keeps the first character of the digit string plus every digit directly after a space, so
	 * "934 946" yields "99". The first character is kept even when it is not a digit.
	 */
	private String toInitials(String x) {
		String s = toDigitString(x);
		String ret = "";
		for (int i=0;i<s.length();i++) {
			char c = s.charAt(i);
			if (i==0) {
				ret += c;
			} else {
				if (Character.isDigit(c)) {
					char before = s.charAt(i-1);
					if (before == ' ') {
						ret += c;
					}
				}
			}
		}
		return ret;
	}
	
	public void show() {
		// Does nothing unless the view is hidden and invisible, nothing is being dragged, no
		// folder is open, the workspace is in its normal state and neither cling is showing.
		if (launcher.getDragController().isDragging() || 
				getState() != SearchState.HIDDEN || 
				launcher.getWorkspace().getOpenFolder() != null || 
				launcher.getWorkspace().getState() != WorkspaceState.NORMAL ||
				getVisibility() == View.VISIBLE
				|| ClingManager.getInstance(launcher).isQuickSettingClingShowing()
				|| ClingManager.getInstance(launcher).isDefaultLauncherClingShowing())
			return;

		// reload apps if needed
		if (allApps.size() == 0) {
			reloadApps();
		}
		
		int[] launcherLocation = new int[2];
		launcher.getLauncherContent().getLocationOnScreen(launcherLocation);

		int[] parentLocation = new int[2];
		((ViewGroup) getParent()).getLocationOnScreen(parentLocation);
		// The launcher content's screen position minus the parent's gives the start position in
		// parent coordinates. OpenAnimationListener applies it once layout has run.
		int startX = launcherLocation[0] - parentLocation[0];
		int startY = launcherLocation[1] - parentLocation[1];

		int launcherWidth = launcher.getLauncherContent().getWidth();
		int launcherHeight = launcher.getLauncherContent().getHeight();

		getLayoutParams().height = launcherHeight;
		getLayoutParams().width = launcherWidth;
		requestLayout();
		
		setVisibility(View.VISIBLE);
		setAlpha(0);
		getViewTreeObserver().addOnPreDrawListener(new OpenAnimationListener(this,startX,startY));
	}

	final void animateScaleUp() {
		// compute final scale 
		ViewGroup vg = (ViewGroup) getParent();
		// Scale that makes the current size match the parent's, for example 1080 / 900 = 1.2.
		float targetScaleX = (vg.getWidth() * 1f) / (getWidth() * 1f);
		float targetScaleY = (vg.getHeight() * 1f) / (getHeight() * 1f);
		
		// compute pivots reverse from target pivots
		int pivotX = (int) (getX() * targetScaleX / (targetScaleX - 1f));
		int pivotY = (int) (getY() * targetScaleY / (targetScaleY - 1f));

		
		float targetLeft = getX();
		float targetTop = getY();
		// Pivots are view-local, hence the subtraction: 540 - 90 = 450. The right edge at 990 then
		// maps to 1080.
		setPivotX(pivotX - targetLeft);
		setPivotY(pivotY - targetTop);

		ResetLayoutTask resetTask = new ResetLayoutTask(this);
		animate().withLayer().setDuration(scaleDuration).withEndAction(resetTask)
			.scaleX(targetScaleX).scaleY(targetScaleY).start();
	}

	public void expandToFullscreen() {
		InsetLayoutParams lp = (InsetLayoutParams) getLayoutParams();
		// The real size replaces the scale transform, so the scale is reset to 1.
		lp.height = lp.width = LayoutParams.MATCH_PARENT;
		requestLayout();
		setScaleX(1f);
		setScaleY(1f);
		setTranslationX(0f);
		setTranslationY(0f);
		
		panel.setVisibility(View.VISIBLE);
		searchText.setVisibility(View.VISIBLE);
		
		// Zero alpha lets SlideInListener fade both views in from nothing.
		panel.setAlpha(0f);
		searchText.setAlpha(0f);
		panel.getViewTreeObserver().addOnPreDrawListener(new SlideInListener(this));
		
		if (!history.isEmpty()) {
		  showHistory();
		}
	}
	
	private void showHistory() {
	  setMode(ViewMode.HISTORY);
	  
	}

  /**
   * Uses the views looked up in onFinishInflate, so it must not run before inflation has finished.
   * NONE matches no case and changes only the field.
   */
  void setMode(ViewMode mode) {
    this.mode = mode;
    switch (this.mode) {
      case INTRO:
        this.inputTitle.setVisibility(View.VISIBLE);
        this.inputField.setVisibility(View.INVISIBLE);
        this.inputTitle.setText(R.string.t9_search_hint);
        this.cleanHistoryButton.setVisibility(View.INVISIBLE);
        this.searchTextGuide.setVisibility(View.VISIBLE);
        this.resultsGrid.setVisibility(View.INVISIBLE);
        break;
      case HISTORY:
        this.inputTitle.setVisibility(View.VISIBLE);
        this.inputField.setVisibility(View.INVISIBLE);
        this.inputTitle.setText(R.string.t9_search_history);
        this.cleanHistoryButton.setVisibility(View.VISIBLE);
        this.searchTextGuide.setVisibility(View.INVISIBLE);
        this.resultsGrid.setVisibility(View.VISIBLE);
        this.resultsGrid.setAdapter(historyAdapter);
        historyAdapter.setApps(history);
        break;
      case TYPING:
        this.inputTitle.setVisibility(View.INVISIBLE);
        this.inputField.setVisibility(View.VISIBLE);
        this.inputField.setText(query);
        this.inputField.requestFocus();
        this.inputField.setSelection(this.inputField.getText().length());
        this.cleanHistoryButton.setVisibility(View.INVISIBLE);
        this.searchTextGuide.setVisibility(View.INVISIBLE);
        this.resultsGrid.setVisibility(View.VISIBLE);
        this.resultsGrid.setAdapter(resultsAdapter);
        break;
    }
  }
	
	public void animateClose() {
		// Only a fully opened view can close, so back presses during either animation are ignored.
		if (state != SearchState.SEARCHING) return;
		CloseStartTask beginTask = new CloseStartTask(this);
		CloseEndTask endTask = new CloseEndTask(this);
		// The dial pad slides down by its own height while it fades, and its end action starts the
		// scale-down.
		panel.animate().withLayer().setDuration(fadeDuration)
			.translationY(panel.getHeight())
			.withStartAction(beginTask)
			.withEndAction(endTask).alpha(0f).start();
		searchText.animate().withLayer().setDuration(fadeDuration)
			.alpha(0f).start();
	}
	
	final void animateScaleDown() {
		View launcherContent = launcher.getLauncherContent();
		// Shrink factor back to the launcher content's size, for example 900 / 1080 = 0.833.
		float scaleY = (launcherContent.getHeight() * 1f / getHeight() * 1f);
		float scaleX = (launcherContent.getWidth() * 1f / getWidth() * 1f);
		int[] launcherLocation = new int[2];
		launcherContent.getLocationOnScreen(launcherLocation);
		int[] parentLocation = new int[2];
		getLocationOnScreen(parentLocation);
		
		int startX = launcherLocation[0]-parentLocation[0];
		int startY = launcherLocation[1]-parentLocation[1];
		// Solves p + (0 - p)s = startX so the left edge lands on the content's offset. With startX
		// = 90 and s = 0.833, p = 540.
		int pivotX = (int) (startX / (1f-scaleX));
		int pivotY = (int) (startY / (1f-scaleY));
		setPivotX(pivotX);
		setPivotY(pivotY);
		HideGridTask hideTask = new HideGridTask(this);
		ScaleDownEndTask endTask = new ScaleDownEndTask(this);
		animate().withLayer().scaleX(scaleX).scaleY(scaleY).withStartAction(hideTask).withEndAction(endTask)
			.setDuration(scaleOutDuration)
			.start();
	}
	
	final void fadeOut() {
		// This exit fades the whole view out and then runs FadeOutEndTask.
		FadeOutEndTask end = new FadeOutEndTask(this);
		animate().withLayer().withEndAction(end).setDuration(fadeHideDuration)
			.alpha(0f).start();
	}
	
	public void hide() {
		resetAndHide();
	}

	final void resetAndHide() {
		// Clearing the query first makes updateResults choose HISTORY or INTRO mode for the next
		// opening.
		query = "";
		updateResults();
		setVisibility(View.GONE);
		// Every child is hidden here, and expandToFullscreen makes the dial pad and search text
		// visible again.
		for (int i=0;i<getChildCount();i++) getChildAt(i).setVisibility(View.GONE);
		setScaleX(1f);
		setScaleY(1f);
		setTranslationY(0f);
		setTranslationX(0f);
		setAlpha(1f);
		state = SearchState.HIDDEN;
		
		// History is persisted only here, each time the view hides.
		saveHistory();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Touches that no child handles stop here instead of reaching the views behind the
		// overlay.
		return true;
	}
	
	public void onKeyPressed(int pos) {
		// Positions follow DialPadAdapter: 0 to 8 append the digits 1 to 9, 10 appends 0, 9 closes
		// the view, and 11 deletes the last digit. For example, positions 3 then 10 give "40".
		if (pos>=0 && pos < 9) query+=(pos+1);
		if (pos==10) query += "0";
		if (pos==9) {
			animateClose();
		} else {
			if (pos==11) {
				if (query.length()>0) query = query.substring(0,query.length()-1);
			}
			updateResults();	
		}
	}
	
	public void updateResults() {
		// Calls from worker threads, such as LoadHistoryTask, are re-posted as UpdateResultsTask,
		// so that views are changed only on the main thread.
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			post(new UpdateResultsTask(this));
			return;
		}
	  if (query.length() > 0) {
	    setMode(ViewMode.TYPING); 
	    List apps = getMatchedResults();
	    List view = apps;
	    if (apps.size()!=0) {
        // Results are capped at two grid rows, for example 8 apps with 4 columns.
        view = apps.subList(0, Math.min(apps.size(), resultsGrid.getNumColumns()*2));
	    }
	    resultsAdapter.setApps(view);
    } else if (!history.isEmpty()) {
      setMode(ViewMode.HISTORY);
    } else {
      setMode(ViewMode.INTRO);
	  }
	}

	/**
	 * get all apps matched in query
	 */
	private List getMatchedResults() {
		// Four passes run in priority order: initials prefix, digit prefix, initials containing
		// the query, then digits containing it. The contains checks keep each app once, at its
		// highest tier.
		List ret = new LinkedList();
		
		if (query.length() == 0) return ret;
		
		// HashMap iteration order is unspecified, so apps within one tier come in no fixed order.
		synchronized (lock) {
			
			// put initials prefix matches to the front
			for (Object entry:initialsIndex.entrySet()) {
				String key = (String) ((Map.Entry)entry).getKey();
				List apps = (List) ((Map.Entry)entry).getValue();
				// For example, query "99" matches initials "99" here. Query "94" matches no
				// prefix, but it is found inside the digit key "934946" in the last pass.
				if (key.indexOf(query) == 0) {
						for (AppInfo info:(List<AppInfo>)apps) {
							if (!ret.contains(info)) ret.add(info);								
					}
				}
			}
		
			// then digit-string prefix matches
			for (Object entry:digitsIndex.entrySet()) {
				String key = (String) ((Map.Entry)entry).getKey();
				List apps = (List) ((Map.Entry)entry).getValue();
				if (key.indexOf(query) == 0) {
						for (AppInfo info:(List<AppInfo>)apps) {
							if (!ret.contains(info)) ret.add(info);								
					}
				}
			}
			
			// add initials containing the query to the end
			for (Object entry:initialsIndex.entrySet()) {
				String key = (String) ((Map.Entry)entry).getKey();
				List apps = (List) ((Map.Entry)entry).getValue();
				if (matchesQuery(key, query)) {
					for (AppInfo info:(List<AppInfo>)apps) {
						if (!ret.contains(info)) ret.add(info);								
				}
			}
			}
			
			// add digit strings containing the query to the end
			for (Object entry:digitsIndex.entrySet()) {
				String key = (String) ((Map.Entry)entry).getKey();
				List apps = (List) ((Map.Entry)entry).getValue();
				if (matchesQuery(key, query)) {
					for (AppInfo info:(List<AppInfo>)apps) {
						if (!ret.contains(info)) ret.add(info);								
					}
				}
			}
		}
		
		Log.d("T9","MATCHED results");
		for (AppInfo a:(List<AppInfo>)ret) {
			Log.d("T9","match : " + a.title);
		}
		return ret;
	}

	private boolean matchesQuery(String key, String query) {
		return key.indexOf(query) != -1;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// setMode and the animations dereference these fields, so they need inflation to have
		// finished.
		panel = (GridView) findViewById(R.id.t9_panel);
		searchText = findViewById(R.id.t9_search_text);
		inputField = (EditText) findViewById(R.id.t9_input_string);
		inputTitle = (TextView) findViewById(R.id.t9_input_title);
		searchTextGuide = findViewById(R.id.t9_search_text_guide);
		resultsGrid = (GridView) findViewById(R.id.t9_search_results);
		cleanHistoryButton = (TextView) findViewById(R.id.t9_clean_history);
		
		resultsGrid.setAdapter(resultsAdapter);
		panel.setAdapter(new DialPadAdapter(this));
		
		cleanHistoryButton.setOnClickListener(new HistoryClearListener(this));
		inputTitle.setOnClickListener(new EmptyResultsClickListener(this));
	}
	
	void addToHistory(View v) {
		if (v!=null && v.getTag() instanceof AppInfo) {
			AppInfo info = (AppInfo) v.getTag();
			synchronized (lock) {
				if (history.contains(info)) history.remove(info);
				history.add(0,info);
				// Moves a repeated app to the front. When the list grows past two grid rows, for
				// example 8 with 4 columns, the oldest entry is dropped.
				if (history.size()> resultsGrid.getNumColumns()*2) history.remove(history.size()-1);
			}
		}
	}
}
