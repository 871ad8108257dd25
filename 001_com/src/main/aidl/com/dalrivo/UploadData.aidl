package com.dalrivo;

parcelable UploadData;
