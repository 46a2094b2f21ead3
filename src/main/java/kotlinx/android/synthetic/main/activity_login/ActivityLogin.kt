/*
 * Extension properties that fetch activity_login views by id. Each access runs findViewById again
 * rather than caching the view, so use them only on an activity showing that layout.
 */
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.tools.slimming.R

// activity_login 布局中的控件，按 id 查找

val Activity.et_phone: EditText get() = findViewById(R.id.et_phone)
val Activity.et_code: EditText get() = findViewById(R.id.et_code)
val Activity.tv_code: TextView get() = findViewById(R.id.tv_code)
val Activity.tv_login: TextView get() = findViewById(R.id.tv_login)
val Activity.tv_oneKey_login: TextView get() = findViewById(R.id.tv_oneKey_login)
val Activity.iv_wx: ImageView get() = findViewById(R.id.iv_wx)
val Activity.iv_qq: ImageView get() = findViewById(R.id.iv_qq)
val Activity.tv_privacy: TextView get() = findViewById(R.id.tv_privacy)
