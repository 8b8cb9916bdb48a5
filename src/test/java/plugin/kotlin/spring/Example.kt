package plugin.kotlin.spring

import java.io.File
import kotlin.system.exitProcess
import org.gradle.api.internal.project.ProjectInternal
import org.gradle.testfixtures.ProjectBuilder

/** Does Gradle's part: args are the project's folder, then its dependencies. */
fun main(args: Array<String>) {
    with(ProjectBuilder.builder().withProjectDir(File(args[0])).build() as ProjectInternal) {
        pluginManager.apply("plugin.kotlin.spring")
        // Each argument after the folder is one dependency notation, such as "group:name:version".
        args.drop(1).forEach { dependencies.add("implementation", it) }
        projectEvaluationBroadcaster.afterEvaluate(this, state) // as evaluate() ends
        // Resolving the classpath prints one file per line.
        configurations.getByName("compileClasspath").forEach(::println)
    }
    exitProcess(0) // ProjectBuilder's threads outlive main.
}
