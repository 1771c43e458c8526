package app.di.module

import app.data.repository.SplashRepository
import org.koin.core.definition.Definition

/**
 * [SplashRepository]を定義します。
 *
 * @see SplashRepository
 */
val SplashRepositoryDefinition: Definition<SplashRepository> = {
    SplashRepository(
        get(),
    )
}
