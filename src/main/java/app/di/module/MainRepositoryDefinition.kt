package app.di.module

import app.data.repository.MainRepository
import org.koin.core.definition.Definition

/**
 * [MainRepository]を定義します。
 *
 * @see MainRepository
 */
val MainRepositoryDefinition: Definition<MainRepository> = {
    MainRepository(
        get(),
    )
}
