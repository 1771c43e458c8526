/*
 * Declares one Koin module with five repository singletons, each built with no arguments the first
 * time it is requested and then shared.
 */
package app.di.module

import app.data.repository.AppRepository
import app.data.repository.FeedbackRepository
import app.data.repository.MainRepository
import app.data.repository.WeatherRepository
import app.data.repository.SplashRepository
import org.koin.dsl.module

val appModule = module {
    single { SplashRepository() }
    single { FeedbackRepository() }
    single { MainRepository() }
    single { WeatherRepository() }
    single { AppRepository() }
}
