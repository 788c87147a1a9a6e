package com.brarorex.quanshe.ui.home

// 新手引导的步骤。
enum class OnboardStep { Rules, Follow, FirstPost }
