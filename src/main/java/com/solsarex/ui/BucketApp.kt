package com.solsarex.ui
