/*
 * Lets the user edit one line of text passed in the "data" extra and returns it under the same key
 * with RESULT_OK. Closing discards the edit without setting a result. As the user types, the
 * EditText's typeface switches to the EmojiUtil typeface when the text has characters the default
 * font cannot draw. The soft keyboard is shown on create and hidden on destroy.
 */
package defPackage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.garrilia.story.android.R
import com.garrilia.story.utils.EmojiUtil

/**
 * 贴纸编辑
 *
 */

class TextEditActivity : AppCompatActivity() {

    /**
     * This paint is only used to probe glyph support in updateTypeface. It is never drawn with.
     */
    private val textPaint = TextPaint().apply { textSize = 10F }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //非 8.0 系统强制使用竖屏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(cn.prime.story.android.R.layout.ae)

        // The intent text is loaded before the keyboard is requested, so the cursor placed at the
        // end of the text is where typing continues.
        loadIntentData(intent)

        showKeyboard()

        findViewById<ImageView>(R.id.img_close).setOnClickListener { onCloseClicked(it) }
        findViewById<ImageView>(R.id.img_done).setOnClickListener { onDoneClicked(it) }
        findViewById<EditText>(R.id.edit_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimmed only for the typeface check. Whitespace-only text resets to the default
                // typeface.
                val text = s?.toString()?.trim()
                if (text.isNullOrEmpty()) {
                    findViewById<EditText>(R.id.edit_text).typeface = null
                } else {
                    updateTypeface(text)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onDoneClicked(view: View) {
        returnResult()
    }

    private fun loadIntentData(intent: Intent) {
        val text = intent.getStringExtra("data")
        findViewById<EditText>(R.id.edit_text).setText(text)
        text?.let {
            updateTypeface(it)
            findViewById<EditText>(R.id.edit_text).setSelection(it.length)
        }
    }

    /**
     * The emoji typeface is used only when EmojiUtil finds an invalid character and textPaint has
     * no glyph for the text. Every other case resets to the default typeface.
     */
    private fun updateTypeface(text: String) {
        if (EmojiUtil.containsInvalidChar(text)) {
            if (EmojiUtil.hasGlyph(text, textPaint)) {
                findViewById<EditText>(R.id.edit_text).typeface = null
            } else {
                findViewById<EditText>(R.id.edit_text).typeface = EmojiUtil.loadTypeface()
            }
        } else {
            findViewById<EditText>(R.id.edit_text).typeface = null
        }
    }

    private fun returnResult() {
        // Returns the untrimmed text, or an empty string if the editable is null.
        val text = findViewById<EditText>(R.id.edit_text).text?.toString() ?: ""
        val data = Intent()
        data.putExtra("data", text)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun showKeyboard() {
        findViewById<EditText>(R.id.edit_text).requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(findViewById<EditText>(R.id.edit_text), InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        hideSoftInput()
    }

    private fun hideSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.edit_text)?.windowToken, 0)
    }

    /**
     * Hides the keyboard when the activity is destroyed, using the edit field's window token.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideKeyboard()
    }

}
