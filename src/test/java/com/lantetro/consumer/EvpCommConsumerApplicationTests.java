/*
 * Starts the whole application against an embedded single-partition broker and checks what it
 * prints to standard output. One test sends a record under each key and expects each to be logged
 * as its own DTO. Another checks that --help and a rejected topic start no consumer. A third
 * checks that closing the Spring context stops the listener container. Each run passes its own
 * group id, and container log lines carry that group as a prefix, so each test waits on its own
 * lines.
 */
package com.lantetro.consumer;

import static org.assertj.core.api.Assertions.assertThat;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.kafka.test.utils.KafkaTestUtils;

@EmbeddedKafka(partitions = 1, topics = "utic-evps-test")
@ExtendWith(OutputCaptureExtension.class)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EvpCommConsumerApplicationTests {

	/**
	 * Polls every 100 ms for up to 300 rounds (about 30 s), then asserts, so a timeout fails with
	 * the captured output in the message.
	 */
	private static void await(CapturedOutput output, String text) throws InterruptedException {
		for (int i = 0; i < 300 && !output.getOut().contains(text); i++) {
			Thread.sleep(100);
		}
		assertThat(output.getOut()).contains(text);
	}

	/**
	 * Puts --servers with the embedded broker's address first, so every run connects to it; the
	 * caller's arguments follow in their given order.
	 */
	private static ConfigurableApplicationContext start(EmbeddedKafkaBroker broker, String... args) {
		String[] all = new String[args.length + 1];
		all[0] = "--servers=" + broker.getBrokersAsString();
		System.arraycopy(args, 0, all, 1, args.length);
		return SpringApplication.run(EvpCommConsumerApplication.class, all);
	}

	@Test
	void consumesEachKeyAsItsDto(EmbeddedKafkaBroker broker, CapturedOutput output) throws Exception {
		try (ConfigurableApplicationContext context = start(broker, "--topic=test", "--group=consume");
				KafkaProducer<String, String> producer = new KafkaProducer<>(KafkaTestUtils.producerProps(broker),
						new StringSerializer(), new StringSerializer())) {
			// Records sent before the consumer has its partition and has reset its offset would be
			// skipped, so sending waits for this line; with --topic=test the application reads
			// utic-evps-test, as this partition name shows.
			await(output, "Resetting offset for partition utic-evps-test-0");
			// Each pair is key and JSON value; the unknown key comes first and evps-service-end
			// last.
			String[][] records = {
					{ "evps-unknown", "{}" },
					{ "evps-event", "{\"serviceId\":\"S1\",\"evNo\":\"119-1\",\"curLat\":37.5}" },
					{ "evps-signal", "{\"serviceId\":\"S1\",\"signalList\":[{\"seqNo\":1,\"nodeId\":1001}]}" },
					{ "evps-node", "{\"serviceId\":\"S1\",\"nodeList\":[{\"seqNo\":1,\"nodeId\":1001,\"lat\":37.5}]}" },
					{ "evps-service", "{\"serviceId\":\"S1\",\"evNo\":\"119-1\"}" },
					{ "evps-service-end", "{\"serviceId\":\"S1\"}" } };
			for (String[] record : records) {
				producer.send(new ProducerRecord<>("utic-evps-test", record[0], record[1]));
			}
			// With one partition, records are consumed in send order, so once the last record's
			// line appears the lines of the earlier records are already in the output.
			await(output, "-EvpsServiceEnd: EvpsServiceEndDto(serviceId=S1, clctDt=null)");
			// Fields missing from the JSON print as null (clctDt=null); strings ending in a comma
			// check only the leading fields of a longer toString.
			assertThat(output.getOut())
					.contains("Unknown Utic Evps Kafka Key: evps-unknown, {}")
					.contains("---EvpsEvent: EvpsEventDto(serviceId=S1, clctDt=null, evNo=119-1, eventCd=null, curLat=37.5,")
					.contains("--EvpsSignal: EvpsSignalDto(serviceId=S1, clctDt=null, signalList=[SignalInfo(seqNo=1, nodeId=1001,")
					.contains("----EvpsNode: EvpsNodeDto(serviceId=S1, clctDt=null, nodeList=[NodeInfo(seqNo=1, nodeId=1001, lat=37.5, lng=null)])")
					.contains("-EvpsService: EvpsServiceDto(serviceId=S1, clctDt=null, evNo=119-1)");
		}
	}

	// Runs last: the rejected topic stays in the application's static options for later runs in this JVM.
	@Test
	@Order(Integer.MAX_VALUE)
	void helpAndAnUnknownTopicStartNoConsumer(EmbeddedKafkaBroker broker, CapturedOutput output) {
		start(broker, "--help").close();
		// Help prints the usage text and must not run the topic check.
		assertThat(output.getOut()).contains("Usage: java -jar evps-consumer").doesNotContain("tipic name error");
		start(broker, "--topic=foo").close();
		// An unknown topic logs the error and must never reach the consumer start log.
		assertThat(output.getOut()).contains("tipic name error: xxx").doesNotContain("Starting Kafka Consumer");
	}

	@Test
	void closingTheContextStopsTheConsumer(EmbeddedKafkaBroker broker, CapturedOutput output) throws Exception {
		ConfigurableApplicationContext context = start(broker, "--topic=test", "--group=stop");
		// Closing only after assignment makes the stop observable as a "stop: Consumer stopped"
		// line.
		await(output, "stop: partitions assigned");
		context.close();
		assertThat(output.getOut()).contains("stop: Consumer stopped").contains("Application Terminated");
	}
}
