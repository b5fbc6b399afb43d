/*
 * Runs a search screen that swaps a main page, a suggestion page and a result page in one fragment
 * container, and tracks which one is shown in currentPage. Typing flows from a TextWatcher into
 * requestSuggest, which sends or delays a SuggestHandler message (what = 1); the handler then
 * switches to the suggestion page and queries it. Text set by code raises suppressTextWatch so
 * that the watcher skips one suggestion request. Searches from the keyboard action, the main
 * fragment or the suggestion fragment all go through performSearch. performSearch drops any
 * pending suggestion, records history and shows the result page.
 */
package defPackage

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.veltatix.base.utils.KeyboardUtils
import com.garrilia.story.base.activity.BaseActivity
import com.garrilia.story.fragment.SearchMainFragment
import com.garrilia.story.fragment.SearchResultFragment
import com.garrilia.story.fragment.SearchSuggestFragment
import com.garrilia.story.utils.HotWordManager
import com.garrilia.story.utils.SearchHistory2
import com.vieka.dialog.R
import story.presenter.BuildConfig
import java.lang.ref.WeakReference
import kotlin.math.abs

class stsearchac : BaseActivity() {
    companion object {
        /**
         * Cached once per class load; both this class and isDebugEnabled() read it to gate
         * logging.
         */
        private val DEBUG = BuildConfig.DEBUG

        fun isDebugEnabled(): Boolean {
            return DEBUG
        }

        /**
         * A requestCode of 0 or more starts for a result; -1 or lower starts plainly. Passing 0, 0
         * to overridePendingTransition turns off the open animation.
         */
        fun startActivity(fragment: Fragment,requestCode:Int) {
            val intent = Intent(fragment.context, stsearchac::class.java)
            if(requestCode>-1){
                fragment.startActivityForResult(intent,requestCode)
            }else{
                fragment.startActivity(intent)
            }
            fragment.activity?.overridePendingTransition(0, 0)
        }
    }

    override fun getLayoutId(): Int {
        return cn.prime.story.android.R.layout.a6
    }

    /**
     * Created with the activity and holds it only weakly, so queued suggestion messages do not
     * keep a finished screen alive.
     */
    private val suggestHandler: SuggestHandler = SuggestHandler(this)
    /**
     * Time of the previous suggestion request. It starts at 0, so the first request is always more
     * than 500 ms away and is sent at once.
     */
    private var lastInputTime: Long = 0
    override fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.translucent)
            .navigationBarColor(R.color.theme_black)
            .autoDarkModeEnable(true)
            .init()
    }

    override fun initView() {

        // Opens the keyboard as soon as the screen is built.
        showSoftInput(findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input))

        //检查当前语言环境是否为RTL
        val isRTL =
            this.resources.configuration.layoutDirection ==
                    View.LAYOUT_DIRECTION_RTL

        //如果当前语言为RTL
        if (isRTL) {
            //搜索输入框设置方向为RTL
            findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input).textDirection = View.TEXT_DIRECTION_ANY_RTL
        }



        initListeners()
    }

    private fun initListeners() {
        findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input).isFocusable = true
        findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input).isFocusableInTouchMode = true
        findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input).requestFocus()
        // For the search action, trimmed non-empty text is searched. If the input is empty and a
        // last hot word exists, that hot word is searched instead. The listener returns true even
        // when nothing is searched, so the action is consumed. Any other action returns false.
        findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input).setOnEditorActionListener { v: TextView, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (v.text.toString().trim().length > 0) {
                    hideSoftInput(findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input))
                    performSearch(v.text.toString().trim(), "search")
                } else if (HotWordManager.INSTANCE.getLastHotWord().isNotBlank()) {
                    hideSoftInput(findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input))
                    // setInputText raises the suppress flag, so this programmatic text does not
                    // start a suggestion request.
                    setInputText(HotWordManager.INSTANCE.getLastHotWord())
                    performSearch(HotWordManager.INSTANCE.getLastHotWord(), "search")
                }
                return@setOnEditorActionListener true
            }
            false
        }

        // On gaining focus it shows the keyboard again and moves the cursor to the end of the
        // current text.
        findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input)?.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus: Boolean ->
                if (hasFocus) {
                    //获取焦点
                    findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input)?.isFocusable = true
                    findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input)?.isFocusableInTouchMode = true
                    findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input)?.requestFocus()
                    showSoftInput(findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input))
                    findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input)?.setSelection(
                        findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input)?.text.toString().length
                    )
                }
            }

        findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input)?.setHint(
            if (!HotWordManager.INSTANCE.getLastHotWord().isNullOrBlank()) HotWordManager.INSTANCE.getLastHotWord()
            else getString(cn.prime.story.android.R.string.ef)
        )

        findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon is visible only while the field has at least one character;
                // whitespace still counts.
                findViewById<ImageView>(com.garrilia.story.android.R.id.iv_delete_text).visibility =
                    if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {
                // The flag covers exactly one change and is reset here. Example:
                // setInputText("cat") sets it, setText triggers this callback, the flag goes back
                // to false and no suggestion is requested.
                if (suppressTextWatch) {
                    // 代码设置的文字不做联想词搜索
                    if (isDebugEnabled()) {
                        Log.d("search_activity", "设置的text 不用联想词搜索")
                    }
                    suppressTextWatch = false
                    return
                }
                s?.let {
                    // Trimming sends whitespace-only input down the empty branch of
                    // requestSuggest, which returns to the main page.
                    requestSuggest(it.toString().trim())
                }
            }

        })
        findViewById<ImageView>(com.garrilia.story.android.R.id.iv_delete_text)?.setOnClickListener { resetSearch() }

        // Cancel closes the screen with RESULT_OK and an empty Intent.
        findViewById<TextView>(com.garrilia.story.android.R.id.tv_cancel).setOnClickListener {
            setResult(RESULT_OK, Intent())
            finish()
        }

        // The three fragments are created here, so rempageURL calls before this point find null
        // fragments.
        mainFragment = SearchMainFragment.Companion.newInstance(object : SearchMainFragment.Callback {
            override fun onKeywordSearch(keyword: String, searchFrom: String) {
                setInputText(keyword)
                hideSoftInput(findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input))
                performSearch(keyword, searchFrom)
            }
            override fun onUserTouch() {
                hideSoftInput(findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input))
            }
        })
        resultFragment = SearchResultFragment()
        suggestFragment = SearchSuggestFragment.factory.newInstance( object : SearchSuggestFragment.Callback {
            override fun onKeyword(keyword: String) {
                setInputText(keyword)
                performSearch(keyword, "suggest_word")
            }
            override fun onTouch(event: MotionEvent?) {
                onSearchTouch(event)
            }
        })

        // currentPage starts at 0, so page 1 is not skipped and the main fragment is installed.
        rempageURL(1)

    }

    /**
     * Pending suggestion messages are removed first. Otherwise a delayed message could switch the
     * screen back to the suggestion page after results appear.
     */
    private fun performSearch(keyword: String, searchFrom:String) {
        suggestHandler.removeMessages(1)
        clearSuggestions()
        findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input).clearFocus()
        SearchHistory2.INSTANCE.addKeyword(keyword)
        // rempageURL commits synchronously, so the result fragment is attached before
        // updateKeyword is called on it.
        rempageURL(3)
        resultFragment?.updateKeyword(keyword, searchFrom)
        mainFragment?.requestLoadMore()
    }
    /**
     * setInputText("") suppresses the watcher, so requestSuggest("") is called directly to clear
     * suggestions and return to the main page.
     */
    private fun resetSearch(){
        setInputText("")
        requestSuggest("")
        showSoftInput(findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input))
        findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input).requestFocus()
    }

    private var suppressTextWatch = false
    private fun setInputText(text: String) {
        suppressTextWatch = true
        findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input).setText(text)
    }

    private var mainFragment: SearchMainFragment? = null
    private var resultFragment: SearchResultFragment? = null
    private var suggestFragment: SearchSuggestFragment? = null

    /**
     * Debounce example: a request at t=1000 with the last one at 0 is sent immediately. A request
     * at t=1200 (gap 200) replaces any pending message with one due at 1700. Another at t=1400
     * moves it to 1900. The gap is measured from the previous call, because lastInputTime updates
     * each time.
     */
    private fun requestSuggest(keyword: String) {
        if (keyword.isNotEmpty()) {
            val message = suggestHandler.obtainMessage(1)
            message.obj = keyword
            val currentTimeMillis = System.currentTimeMillis()
            if (abs(currentTimeMillis - lastInputTime) > 500) {
                if (DEBUG) Log.d("search_activity", "afterTextChanged canClick")
                suggestHandler.sendMessage(message)
            } else {
                if (DEBUG) Log.d("search_activity", "afterTextChanged removeMessages")
                suggestHandler.removeMessages(1)
                suggestHandler.sendMessageDelayed(message, 500)
            }
            lastInputTime = currentTimeMillis
        } else {
            // Empty input cancels pending lookups, shows the main page and clears any suggestion
            // list.
            suggestHandler.removeMessages(1)
            rempageURL(1)
            clearSuggestions()
        }
    }

    /**
     * Refreshes the main fragment and empties the suggestion fragment; both calls are skipped
     * while the fragments are null.
     */
    fun clearSuggestions() {
        mainFragment?.requestRefresh()
        suggestFragment?.clearSuggestions()
    }

    override fun onPause() {
        super.onPause()
        hideSoftInput(findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input))
    }

    /**
     * The keyboard is hidden and the close animation disabled after the base finish runs.
     */
    override fun finish() {
        super.finish()
        KeyboardUtils.hideSoftInput(findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input))
        overridePendingTransition(0, 0)
    }

    /**
     * Only the end of a touch on the suggestion list hides the keyboard, so scrolling gestures do
     * not close it mid-move.
     */
    private fun onSearchTouch(ev: MotionEvent?) {
        if (ev != null) {
            if (ev.action == MotionEvent.ACTION_UP) {
                hideSoftInput(findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input))
            }
        }
    }

    /**
     * 0 means no page has been shown yet; 1, 2 and 3 follow the legend on rempageURL.
     */
    private var currentPage = 0

    // 1: 主页, 2: 联想词, 3: 搜索结果
    fun rempageURL(page: Int) {
        // A repeat request for the current page does nothing, so the fragment is not replaced
        // again and the keyboard is left as it is.
        if (isPage(page)) return
        // The keyboard stays open on the suggestion page because the user is still typing there.
        if (page != 2) {
            hideSoftInput(findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input))
        }
        // Every value other than 2 or 3 falls to the main page. Each branch tags the fragment with
        // its class's simple name.
        when(page){
            2->{
                suggestFragment?.let {
                    supportFragmentManager.beginTransaction()
                        .replace(
                            cn.prime.story.android.R.id.no,
                            it,
                            it::class.java.simpleName
                        )
                        .commitNowAllowingStateLoss()
                }
            }
            3->{
                resultFragment?.let {
                    supportFragmentManager.beginTransaction()
                        .replace(
                            cn.prime.story.android.R.id.no,
                            it,
                            it::class.java.simpleName
                        )
                        .commitNowAllowingStateLoss()
                }
            }
            else->{
                mainFragment?.let {
                    supportFragmentManager.beginTransaction()
                        .replace(
                            cn.prime.story.android.R.id.no,
                            it,
                            it::class.java.simpleName
                        )
                        .commitNowAllowingStateLoss()
                }
            }
        }

        // Recorded even when the chosen fragment was null and nothing was committed.
        currentPage = page
    }

    private fun isPage(page: Int): Boolean {
        return page == currentPage
    }

    /**
     * Skipped while finishing. Otherwise it asks for the keyboard with SHOW_FORCED and also
     * toggles it, using that field as the target.
     */
    private fun showSoftInput(editText: EditText) {
        if (isFinishing) return
        val inputManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
        inputManager.toggleSoftInput(
            InputMethodManager.SHOW_FORCED,
            InputMethodManager.HIDE_IMPLICIT_ONLY
        )
    }

    /**
     * Uses the field's window token, so it works whichever view currently holds focus in that
     * window.
     */
    private fun hideSoftInput(editText: EditText) {
        val inputManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * Clears every queued suggestion message before teardown, so no lookup runs against a
     * destroyed screen.
     */
    override fun onDestroy() {
        suggestHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the
     * activity's constructing thread. If the activity has been collected, incoming messages are
     * dropped.
     */
    class SuggestHandler(searchActivity: stsearchac) : Handler() {
        private val activityRef: WeakReference<stsearchac>
        override fun handleMessage(msg: Message) {
            val searchActivity = activityRef.get() ?: return
            if (msg.what == 1) {
                // The page is switched before searching, so the suggestion fragment is attached
                // when it receives the keyword carried in msg.obj.
                searchActivity.rempageURL(2)
                searchActivity.suggestFragment?.search(msg.obj as String)
            }
        }

        init {
            activityRef = WeakReference<stsearchac>(searchActivity)
        }
    }


    /**
     * Hides the keyboard before the default back handling closes the screen.
     */
    override fun onBackPressed() {
        hideSoftInput(findViewById<EditText>(com.garrilia.story.android.R.id.search_et_input))
        super.onBackPressed()
    }
}
