/*
 * Click handler that gives PlatForm.WX to its callback on every click.
 */
package app.login

import android.view.View
import com.example.shanyanlib.PlatForm

class WxClickListener(private val listener: ((PlatForm) -> Unit)) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.invoke(PlatForm.WX)
    }

}
