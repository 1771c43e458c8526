package app.di.module

import com.app.viewmodel.FeedbackViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    // get() resolves the constructor argument from loaded modules, and resolution fails if none
    // matches.
    viewModel { FeedbackViewModel(get()) }
}
