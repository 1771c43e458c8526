/*
 * Builds a WeatherViewModel on each call by resolving WeatherRepository from the Koin scope passed
 * as viewModel; the parameters argument is never read.
 */
package app.di.module

import com.app.viewmodel.WeatherViewModel
import app.data.repository.WeatherRepository
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object StoreBindingHolder : (Scope, ParametersHolder) -> WeatherViewModel {
    override fun invoke(viewModel: Scope, parameters: ParametersHolder): WeatherViewModel {
        // The two nulls ask for the unqualified WeatherRepository definition with no injected
        // parameters.
        return WeatherViewModel(
            viewModel.get(WeatherRepository::class, null, null)
        )
    }
}
