/*
 * Empty ViewModel subclasses; each constructor takes its repository as a plain parameter without
 * storing it.
 */
package com.app.viewmodel

import androidx.lifecycle.ViewModel
import app.data.repository.MainRepository
import app.data.repository.SplashRepository
import app.data.repository.WeatherRepository

// The view models ModuleDefinition2 declares; their screens are not part of the app.
class SplashViewModel(repository: SplashRepository) : ViewModel()

class MainViewModel(repository: MainRepository) : ViewModel()

class WeatherViewModel(repository: WeatherRepository) : ViewModel()
