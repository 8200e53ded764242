package config

/**
 * App switches. The template list asks for templates without their layout (each then fetched on
 * its own) only when noDemoData is set; by default the platform sends each layout with the list.
 */
object AppConfig {
    var noDemoData = false

    fun useNoDemoData(): Boolean = noDemoData
}
