/*
 * Builds a SplashViewModel on each call by resolving SplashRepository from the Koin scope passed
 * as viewModel; the parameters argument is never read.
 */
package app.di.module

import com.app.viewmodel.SplashViewModel
import app.data.repository.SplashRepository
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object LoaderBindingHolder : (Scope, ParametersHolder) -> SplashViewModel {
    override fun invoke(viewModel: Scope, parameters: ParametersHolder): SplashViewModel {
        // The two nulls ask for the unqualified SplashRepository definition with no injected
        // parameters.
        return SplashViewModel(
            viewModel.get(SplashRepository::class, null, null)
        )
    }
}
