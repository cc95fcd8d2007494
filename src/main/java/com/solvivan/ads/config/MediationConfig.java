package com.solvivan.ads.config;

/**
 * Receiver of mediation settings, held by TestMode; nothing calls into it yet.
 */
public interface MediationConfig {
}
