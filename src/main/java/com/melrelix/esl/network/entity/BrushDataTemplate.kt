package com.melrelix.esl.network.entity

/**
 * One side of a multi-screen binding: its template and its goods.
 */
data class BrushDataTemplate(
    val demoId: String,
    val brushDataId: String,
    val side: String
)
