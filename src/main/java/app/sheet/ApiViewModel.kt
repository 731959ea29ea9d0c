/*
 * Gives ViewModels one entry point for API calls. Each DSL block is handed to ApiCoroutineScopeDSL
 * with viewModelScope, which is cancelled when the ViewModel is cleared.
 */
package app.sheet

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiCoroutineScopeDSL

open class ApiViewModel(application: Application) : AndroidViewModel(application) {

    fun launchApiRequest(
        showError: Boolean = false,
        apiDSL: ApiCoroutineScopeDSL.() -> Unit
    ) {
        ApiCoroutineScopeDSL.invoke(viewModelScope, showError, apiDSL)
    }

}
