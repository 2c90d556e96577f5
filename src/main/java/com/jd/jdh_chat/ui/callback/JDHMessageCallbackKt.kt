package com.jd.jdh_chat.ui.callback
