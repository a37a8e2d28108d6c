package com.solneto.wordeditor.utils

/**
 * The stage at which an action happens. isChargeRequired charges every stage at or after the one the
 * server's charge_stage names, so others (VIP videos, the buy button) is always charged.
 */
enum class StageEnum(val value: Int) {
    new_doc(1),
    save_doc(2),
    editor(3),
    export(4),
    others(5)
}
