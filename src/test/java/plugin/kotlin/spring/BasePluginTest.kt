/*
 * Checks what applying the plugin sets up in a project: its repository, wrapper version, JUnit
 * Platform, Kotlin and Spring plugins, compiler options and Spring Boot managed versions. The
 * constructor builds one in-memory project, applies the plugin and fires afterEvaluate, and the
 * tests then only read its state.
 */
package plugin.kotlin.spring

import io.spring.gradle.dependencymanagement.dsl.DependencyManagementExtension
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.api.tasks.testing.junitplatform.JUnitPlatformOptions
import org.gradle.testfixtures.ProjectBuilder
import org.jetbrains.kotlin.gradle.tasks.KotlinCompile
import org.testng.Assert.assertEquals
import org.testng.Assert.assertTrue
import org.testng.annotations.Test

class BasePluginTest {
    private val project = ProjectBuilder.builder().build() as ProjectInternal

    init {
        with(project) {
            pluginManager.apply("wrapper")
            pluginManager.apply("plugin.kotlin.spring")
            // Set before afterEvaluate fires, so spring() can check that the plugin's value of 11
            // replaces a build script's 1.8.
            setProperty("sourceCompatibility", "1.8") // as a build script would
            // Runs the afterEvaluate actions as evaluate() would, so settings deferred to that
            // point are in place.
            projectEvaluationBroadcaster.afterEvaluate(this, state)
        }
    }

    @Test
    fun projectBuild() = with(project) {
        assertEquals(repositories.map { it.name }, listOf("MavenRepo"))
        assertEquals(tasks.getByName("wrapper").property("gradleVersion"), "7.0.2")
        assertTrue(tasks.getByName("test").property("options") is JUnitPlatformOptions)
    }

    @Test
    fun spring() = with(project) {
        // Passes only if every one of the three plugin ids is applied.
        assertTrue(listOf("kotlin-kapt", "kotlin-spring", "kotlin-jpa").all(plugins::hasPlugin))
        assertEquals(property("sourceCompatibility").toString(), "11")
        val implementation = configurations.getByName("implementation").dependencies
        assertTrue(implementation.any { it.name == "kotlin-stdlib-jdk8" })
        val options = (tasks.getByName("compileKotlin") as KotlinCompile).kotlinOptions
        assertEquals(options.freeCompilerArgs, listOf("-Xjsr305=strict"))
        assertEquals(options.jvmTarget, "11")
    }

    @Test
    fun extensions() {
        val extension = project.property("dependencyManagement") as DependencyManagementExtension
        assertEquals(extension.managedVersions["org.springframework.boot:spring-boot"], "2.5.1")
    }
}
