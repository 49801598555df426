package design.theme

/**
 * The type of localGradientBackgrounds. Nothing provides or reads gradient backgrounds yet, so it
 * has no members.
 */
class GradientBackgrounds
