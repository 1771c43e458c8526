/*
 * Stateless classes; repository constructor arguments default to a fresh AppRepository and are not
 * kept.
 */
package app.data.repository

// The repositories appModule declares besides FeedbackRepository; none has members.
class AppRepository

class MainRepository(app: AppRepository = AppRepository())

class SplashRepository(app: AppRepository = AppRepository())

class WeatherRepository
