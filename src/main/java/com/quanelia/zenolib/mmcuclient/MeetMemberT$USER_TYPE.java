package com.quanelia.zenolib.mmcuclient;
