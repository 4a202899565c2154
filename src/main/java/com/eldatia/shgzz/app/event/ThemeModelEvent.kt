package com.eldatia.shgzz.app.event

//主题模板
class ThemeModelEvent
