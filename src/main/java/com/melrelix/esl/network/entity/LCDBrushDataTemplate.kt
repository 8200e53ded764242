/*
 * Holds a demo id and brush data id for one side.
 */
package com.melrelix.esl.network.entity

data class LCDBrushDataTemplate(

    val demoId: String,
    val brushDataId: String,
    val side: String
)
