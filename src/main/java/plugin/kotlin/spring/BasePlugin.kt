/*
 * Sets up a Gradle project as a Kotlin Spring build: it adds Maven Central, pins the wrapper
 * version, runs tests on the JUnit Platform, applies the Java, dependency-management and Kotlin
 * plugins, and imports the Spring Boot BOM. One Java version constant feeds both the Java
 * compatibility settings and the Kotlin jvmTarget.
 */
package plugin.kotlin.spring

import io.spring.gradle.dependencymanagement.DependencyManagementPlugin
import io.spring.gradle.dependencymanagement.dsl.DependencyManagementExtension
import org.gradle.api.JavaVersion
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.plugins.JavaPlugin
import org.gradle.api.plugins.JavaPluginConvention
import org.gradle.api.tasks.testing.Test
import org.gradle.api.tasks.wrapper.Wrapper
import org.gradle.kotlin.dsl.apply
import org.gradle.kotlin.dsl.configure
import org.gradle.kotlin.dsl.dependencies
import org.gradle.kotlin.dsl.repositories
import org.gradle.kotlin.dsl.withConvention
import org.gradle.kotlin.dsl.withType
import org.jetbrains.kotlin.gradle.tasks.KotlinCompile

/**
 * Plugin apply to all kotlin spring projects.
 */
class BasePlugin : Plugin<Project> {
    companion object {
        /**
         * The value "11" becomes JavaVersion.VERSION_11 for source and target compatibility and is
         * also the Kotlin jvmTarget, so the two targets stay matched.
         */
        private const val JAVA_VERSION = "11"
        private const val GRADLE_VERSION = "7.0.2"
    }

    override fun apply(target: Project) {
        with(target) {

            //<editor-fold desc="project-build">
            repositories {
                mavenCentral()
            }

            tasks.withType<Wrapper> {
                gradleVersion = GRADLE_VERSION
            }

            // The withType block also applies to Test tasks created later.
            tasks.withType<Test> {
                useJUnitPlatform()
            }
            //</editor-fold>

            //<editor-fold desc="spring">
            //plugins
            apply<JavaPlugin>()
            // This must come before the configure call below, which fails if the
            // dependency-management extension does not exist yet.
            apply<DependencyManagementPlugin>()

            //spring
            apply(plugin = "kotlin")
            apply(plugin = "kotlin-kapt")
            apply(plugin = "kotlin-spring")
            apply(plugin = "kotlin-jpa")

            //java
            afterEvaluate {
                // This runs after the build script is evaluated, so it replaces any compatibility
                // the script sets.
                withConvention(JavaPluginConvention::class) {
                    sourceCompatibility = JavaVersion.toVersion(JAVA_VERSION)
                    targetCompatibility = JavaVersion.toVersion(JAVA_VERSION)
                }

                //dependency
                dependencies {
                    "implementation"("org.jetbrains.kotlin:kotlin-stdlib-jdk8")
                }
            }

            //spring-kotlin
            tasks.withType<KotlinCompile> {
                kotlinOptions {
                    // This flag turns JSR-305 nullability annotations into strict Kotlin nullable
                    // or non-null types.
                    freeCompilerArgs = listOf("-Xjsr305=strict")
                    jvmTarget = JAVA_VERSION
                }
            }

            //</editor-fold>

            //<editor-fold desc="extensions">
            //spring-dependency-management
            extensions.configure<DependencyManagementExtension> {
                imports {
                    // With the BOM imported, dependencies can be declared without versions.
                    mavenBom("org.springframework.boot:spring-boot-dependencies:2.5.1")
                }
            }
            //</editor-fold>
        }
    }
}
