package app.player

/** A renderer's verdict on reusing its decoder for a new format; handed on as is. */
class DecoderEvaluation
