/*
 * Builds a MainViewModel on each call by resolving MainRepository from the Koin scope passed as
 * viewModel; the parameters argument is never read.
 */
package app.di.module

import com.app.viewmodel.MainViewModel
import app.data.repository.MainRepository
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object ListenerBindingHolder : (Scope, ParametersHolder) -> MainViewModel {
    override fun invoke(viewModel: Scope, parameters: ParametersHolder): MainViewModel {
        // The two nulls ask for the unqualified MainRepository definition with no injected
        // parameters.
        return MainViewModel(
            viewModel.get(MainRepository::class, null, null)
        )
    }
}
