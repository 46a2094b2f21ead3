/*
 * Click handler that gives PlatForm.QQ to its callback on every click.
 */
package app.login

import android.view.View
import com.example.shanyanlib.PlatForm

class QqClickListener(private val listener: ((PlatForm) -> Unit)) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.invoke(PlatForm.QQ)
    }

}
