package com.renrevik.courierassistant

import androidx.appcompat.app.AppCompatActivity

// INTERIM placeholder so that the address pages compile before the real PickupActivity lands: the build copies
// src/main/java's PickupActivity.kt over this file as soon as that file leaves the exclusion list.
class PickupActivity : AppCompatActivity()
