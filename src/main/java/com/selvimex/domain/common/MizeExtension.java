package com.selvimex.domain.common;

public class MizeExtension extends MizeSceEntityAudit {


}
