package app.check

import app.ui.adapter.ScanStatusItem
import e.b.a.f
import j.s.c.b

object CheckDoneMarker : Function1<f, Boolean> {

    /**
     * Only a ScanStatusItem is set to the finished state and reported as matched. Every other item
     * returns false.
     */
    override fun invoke(it: f): Boolean {
        if (it is ScanStatusItem) {
            //状态文字，如“检测完成”
            it.statusText = "体检完成"
            it.scanState = 4
            it.pingQuality = b.b(4)
            return true
        }
        return false
    }

}
