package com.solneto.wordeditor.utils

/**
 * The server setting charge_stage: the first StageEnum that is charged.
 */
enum class ChargeStageEnum {
    charge_on_new_doc,
    charge_on_save_doc,
    charge_on_export
}
