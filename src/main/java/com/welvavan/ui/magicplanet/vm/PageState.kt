package com.welvavan.ui.magicplanet.vm

enum class PageState {
    Loading,
    Error,
    Content
}
