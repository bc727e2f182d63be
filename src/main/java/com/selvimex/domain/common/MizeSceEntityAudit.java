package com.selvimex.domain.common;

public class MizeSceEntityAudit extends MizeSceEntity {


}
