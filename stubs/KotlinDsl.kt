// Stands in for Gradle's Kotlin DSL, which no registry here serves: only what BasePlugin calls.
package org.gradle.kotlin.dsl

import kotlin.reflect.KClass
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.artifacts.dsl.DependencyHandler
import org.gradle.api.artifacts.dsl.RepositoryHandler
import org.gradle.api.plugins.ExtensionContainer
import org.gradle.api.tasks.TaskContainer

inline fun <reified T : Plugin<*>> Project.apply() = pluginManager.apply(T::class.java)

fun Project.apply(plugin: String) = pluginManager.apply(plugin)

fun Project.repositories(block: RepositoryHandler.() -> Unit) = repositories.block()

/** Runs [block] on every task of type [T], those made later too. */
inline fun <reified T : Task> TaskContainer.withType(noinline block: T.() -> Unit) =
    withType(T::class.java, block)

fun <T : Any> Project.withConvention(type: KClass<T>, block: T.() -> Unit) =
    convention.getPlugin(type.java).block()

/** Where a configuration's name, called with a notation, adds that dependency to it. */
class DependenciesScope(private val handler: DependencyHandler) {
    operator fun String.invoke(notation: Any) = handler.add(this, notation)
}

fun Project.dependencies(block: DependenciesScope.() -> Unit) =
    DependenciesScope(dependencies).block()

inline fun <reified T : Any> ExtensionContainer.configure(block: T.() -> Unit) =
    getByType(T::class.java).block()
