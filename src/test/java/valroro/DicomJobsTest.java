/*
 * Tests writing and reading DICOM through StorageMsgOut.makeStorageMsg, StorageMsgIn, DcmImage,
 * DcmReader.main and StorageMsgOut.main. Lists built by makeStorageMsg are serialized by bytes and
 * parsed again by roundTrip, so the checks see what a reader of the file would get. intraoral and
 * patient supply the shared inputs. StorageMsgOut.main runs in a child JVM inside a temporary
 * directory.
 */
package valroro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.DicomInputStream;
import com.pixelmed.dicom.DicomOutputStream;
import com.pixelmed.dicom.FileMetaInformation;
import com.pixelmed.dicom.SOPClass;
import com.pixelmed.dicom.TagFromName;

import sellemex.tools.ImageTools;
import sellemex.types.CAnnotation;
import sellemex.types.CDecodedImage;
import sellemex.types.CImage;
import sellemex.types.RawImage;
import sellemex.typesg.ImageInfo;
import solmetra.types.CPatient;
import solmetra.typesg.Person;
import valroro.pmdicom.StorageMsgIn;
import valroro.pmdicom.StorageMsgOut;
import valroro.service.DcmImage;
import valroro.service.DcmReader;

/** The DICOM jobs: DcmReader, StorageMsgOut's main, a round trip through StorageMsgOut and StorageMsgIn, DcmImage. */
class DicomJobsTest {

	/** @return the list as the bytes of a DICOM file */
	static byte[] bytes(AttributeList list) throws Exception {
		// Adds the meta header to the caller's list, changing it in place, with Explicit VR Little
		// Endian as the transfer syntax.
		FileMetaInformation.addFileMetaInformation(list, "1.2.840.10008.1.2.1", "TEST");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The meta header and the data set are both written in Explicit VR Little Endian.
		list.write(new DicomOutputStream(bytes, "1.2.840.10008.1.2.1", "1.2.840.10008.1.2.1"));
		return bytes.toByteArray();
	}

	/** Writes the list as a DICOM file in memory and reads it back. */
	static AttributeList roundTrip(AttributeList list) throws Exception {
		AttributeList read = new AttributeList();
		read.read(new DicomInputStream(new ByteArrayInputStream(bytes(list))));
		return read;
	}

	@Test
	void dcmReaderWritesTheValuesOfEachFileAndSeries(@TempDir Path dir) throws Exception {
		ImageInfo info = new ImageInfo();
		info.setImageType(5);
		CImage cimage = new CImage(info, null);
		// A 16x12 volume of three all-zero frames.
		cimage.setRawImage(new RawImage(16, 12, 3, new short[16 * 12 * 3], null));
		CDecodedImage cdimage = new CDecodedImage(cimage);
		// Frame -1 writes the whole volume to volume.dcm. Frames 0 to 2 write ct_001.dcm to
		// ct_003.dcm.
		for (int frame = -1; frame < 3; frame++) {
			AttributeList list = new AttributeList();
			StorageMsgOut.makeStorageMsg(patient(), cdimage, true, frame, frame + 1, null, list, false, null, null);
			Files.write(dir.resolve(frame < 0 ? "volume.dcm" : "ct_00" + (frame + 1) + ".dcm"), bytes(list));
		}
		// A file that is not DICOM, so the reader must log a LoadFile error and carry on.
		Files.write(dir.resolve("notes.dat"), "not DICOM".getBytes());
		Path out = dir.resolve("info");
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(console, true));
		try {
			DcmReader.main(new String[] { dir + "/", out + "/" });
		}
		finally {
			System.setOut(stdout);
		}

		assertTrue(console.toString().contains("LoadFile error: notes.dat"));
		String[] written = out.toFile().list();
		Arrays.sort(written);
		// The three slice files yield one ct_001.txt, and the volume gets its own volume.txt.
		// notes.dat yields nothing.
		assertArrayEquals(new String[] { "ct_001.txt", "volume.txt" }, written);
		String series = Files.readString(out.resolve("ct_001.txt"));
		assertTrue(series.contains("FAMILYNAME=Virtanen\nEXTERNAL_ID=EXT-17\n"), series);
		assertTrue(series.contains("IMAGE_TYPE=5\nIMAGE_SUBTYPE=2\nIMAGE_FORMAT=dcm\nIMAGE_IS_SINGLEFRAME=1\n"), series);
		String volume = Files.readString(out.resolve("volume.txt"));
		// The volume reports subtype 1 and no single-frame line, while the slice series reports
		// subtype 2 and a single-frame value of 1.
		assertTrue(volume.contains("IMAGE_SUBTYPE=1\n") && !volume.contains("SINGLEFRAME"), volume);
	}

	@Test
	void mainWritesTiffFramesCtSlicesAndAnEnhancedCtOfARawVolume(@TempDir Path dir) throws Exception {
		// Three frames of 501x501 shorts, written big-endian by DataOutputStream. Pixel i of frame
		// f is (i + 7f) mod 4096.
		int n = 501 * 501;
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dir.resolve("vol.raw").toFile()))) {
			for (int f = 0; f < 3; f++)
				for (int i = 0; i < n; i++)
					out.writeShort((i + 7 * f) % 4096);
		}
		Files.createDirectories(dir.resolve("c:/temp/frames"));
		Files.createDirectories(dir.resolve("c:/temp/slices"));
		// Runs StorageMsgOut's main on vol.raw in a new JVM with this classpath and dir as its
		// working directory. Output is discarded, and the exit code must be 0.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), StorageMsgOut.class.getName(), "vol.raw")
				.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start();
		assertEquals(0, p.waitFor());

		BufferedImage tif = ImageIO.read(dir.resolve("c:/temp/frames/2.tif").toFile());
		// 2.tif holds the second frame (f = 1). Pixel 5 is (5 + 7) mod 4096 = 12.
		assertEquals(7 + 5, tif.getRaster().getSample(5, 0, 0));
		AttributeList slice = new AttributeList();
		slice.read(dir.resolve("c:/temp/slices/pmct_002.dcm").toString());
		assertEquals(SOPClass.CTImageStorage, slice.get(TagFromName.SOPClassUID).getSingleStringValueOrNull());
		assertEquals(7 + 5, slice.get(TagFromName.PixelData).getShortValues()[5]);
		// Only three frames exist, so a fourth slice must not be written.
		assertFalse(new File(dir.toFile(), "c:/temp/slices/pmct_004.dcm").exists());

		DcmImage enhanced = new DcmImage();
		enhanced.loadFile(dir.resolve("c:/temp/pm_mfct.dcm").toFile());
		assertEquals(SOPClass.EnhancedCTImageStorage, enhanced.getAttributeList().get(TagFromName.SOPClassUID).getSingleStringValueOrNull());
		assertEquals("Last", enhanced.getPatient().getLastName());
		assertEquals(3, enhanced.getCDImage().getRawImage().getNumFrames());
		assertEquals(501, enhanced.getCDImage().getWidth());
		// Frame index 2, pixel 9: 2 * 7 + 9 = 23.
		assertEquals(2 * 7 + 9, enhanced.getCDImage().getRawImage().getData16()[2][9]);
		assertEquals(5, enhanced.getCDImage().getImageInfo().getImageType());
	}

	/** An intraoral 12-bit image of a patient, with a line annotation. */
	static CDecodedImage intraoral() {
		ImageInfo info = new ImageInfo();
		info.setImageType(3);
		info.setToothMask((1 << 2) | (1 << 20));
		info.setPixelSize(40);
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_USHORT_GRAY);
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 64; x++)
				img.getRaster().setSample(x, y, 0, 1000 + 40 * x + y);
		CImage cimage = new CImage(info, null);
		cimage.replaceAttribute(150, "PROVIDER-3");
		CDecodedImage cdimage = new CDecodedImage(cimage);
		cdimage.setImage(img, true);
		// A horizontal line on row 24 from x 5 to 60. The anonymised copy below checks row 24
		// against row 10, which the line does not touch.
		CAnnotation line = new CAnnotation(0, CAnnotation.TYPE_LINE);
		line.setPoint1(5, 24);
		line.setPoint2(60, 24);
		cimage.addAnnotation(line);
		return cdimage;
	}

	static CPatient patient() {
		Person person = new Person();
		person.setLastName("Virtanen");
		person.setFirstName("Aino");
		person.setExternalID("EXT-17");
		person.setOtherID("OTH-9");
		person.setDateOfBirth(19800229);
		return new CPatient(person, null);
	}

	@Test
	void intraoralImageAndPatientSurviveTheRoundTrip() throws Exception {
		CDecodedImage cdimage = intraoral();
		AttributeList list = new AttributeList();
		StorageMsgOut.makeStorageMsg(patient(), cdimage, true, 0, 0, null, list, false, null, null);
		AttributeList read = roundTrip(list);

		CPatient p = StorageMsgIn.patientFromAttribList(read);
		assertEquals("Virtanen", p.getLastName());
		assertEquals("Aino", p.getFirstName());
		assertEquals("EXT-17", p.getExternalID());
		assertEquals("OTH-9", p.getPerson().getOtherID());
		assertEquals(19800229, p.getPerson().getDateOfBirth());
		CDecodedImage back = StorageMsgIn.cdimageFromAttribList(read, null);
		assertEquals(3, back.getImageInfo().getImageType());
		assertEquals((1 << 2) | (1 << 20), back.getImageInfo().getToothMask());
		assertEquals(40, back.getImageInfo().getPixelSize());
		assertEquals("PROVIDER-3", back.getCImage().getStringAttrib(150));
		short[] plain = ImageTools.getContiguousArray16(cdimage.getImage());
		// Pixels must survive the write and read exactly.
		assertArrayEquals(plain, ImageTools.getContiguousArray16(back.getImage()));

		AttributeList anonymous = new AttributeList();
		// The longer overload with 7 must replace the name with Anonymous7 and the external ID
		// with ANON7. Its pixels must differ from the plain ones on row 24 (index 24 * 64 + 30)
		// but not on row 10.
		StorageMsgOut.makeStorageMsg(patient(), intraoral(), true, 0, 0, null, anonymous, true, true, 7, false, null, null);
		p = StorageMsgIn.patientFromAttribList(roundTrip(anonymous));
		assertEquals("Anonymous7", p.getLastName());
		assertEquals("ANON7", p.getExternalID());
		short[] painted = anonymous.get(TagFromName.PixelData).getShortValues();
		assertEquals(plain[10 * 64 + 30], painted[10 * 64 + 30]);
		assertFalse(plain[24 * 64 + 30] == painted[24 * 64 + 30], "line not burnt in");
	}

	@Test
	void textIsBurntInOnAnImageWithAZeroScale() throws Exception {
		ImageInfo info = new ImageInfo();
		info.setImageType(CImage.TYPE_CR);
		CImage cimage = new CImage(info, null);
		cimage.replaceAttribute(CImage.AT_CALIBRATED_SCALE, 0.0);
		CDecodedImage cdimage = new CDecodedImage(cimage);
		// An all-zero 8-bit image, so any non-zero byte in the pixel data shows that the text was
		// drawn.
		cdimage.setImage(new BufferedImage(64, 48, BufferedImage.TYPE_BYTE_GRAY), true);
		CAnnotation text = new CAnnotation(0, CAnnotation.TYPE_TEXT);
		text.setPoint1(5, 24);
		text.setText("abc");
		cimage.addAnnotation(text);
		AttributeList list = new AttributeList();
		StorageMsgOut.makeStorageMsg(patient(), cdimage, true, 0, 0, null, list, true, null, null);
		byte[] painted = list.get(TagFromName.PixelData).getByteValues();
		assertFalse(Arrays.equals(new byte[painted.length], painted), "text not burnt in");
	}

	@Test
	void colourImageRoundTripsInRgbOrder() throws Exception {
		ImageInfo info = new ImageInfo();
		info.setImageType(CImage.TYPE_PHOTO);
		// TYPE_3BYTE_BGR keeps bytes in blue, green, red order, while the pixel data must start
		// with 11 22 33 in RGB order.
		BufferedImage img = new BufferedImage(4, 2, BufferedImage.TYPE_3BYTE_BGR);
		img.setRGB(0, 0, 0x112233);
		CDecodedImage cdimage = new CDecodedImage(new CImage(info, null));
		cdimage.setImage(img, true);
		AttributeList list = new AttributeList();
		StorageMsgOut.makeStorageMsg(patient(), cdimage, true, 0, 0, null, list, false, null, null);
		assertEquals("RGB", list.get(TagFromName.PhotometricInterpretation).getSingleStringValueOrNull());
		assertArrayEquals(new byte[] { 0x11, 0x22, 0x33 }, Arrays.copyOf(list.get(TagFromName.PixelData).getByteValues(), 3));
		// The mask drops the alpha byte that getRGB returns.
		assertEquals(0x112233, StorageMsgIn.cdimageFromAttribList(roundTrip(list), null).getImage().getRGB(0, 0) & 0xffffff);
	}

	@Test
	void dcmImageLoadsAFileHeaderOnlyOrBytesWhole(@TempDir Path dir) throws Exception {
		CDecodedImage cdimage = intraoral();
		AttributeList list = new AttributeList();
		StorageMsgOut.makeStorageMsg(patient(), cdimage, true, 0, 0, null, list, false, null, null);
		byte[] file = bytes(list);
		Files.write(dir.resolve("io.dcm"), file);

		// A header-only load must still give the patient and image type, but no image and no
		// PixelData element.
		DcmImage header = new DcmImage(true);
		header.loadFile(dir.resolve("io.dcm").toFile());
		assertEquals("Aino", header.getPatient().getFirstName());
		assertEquals(3, header.getCDImage().getImageInfo().getImageType());
		assertNull(header.getCDImage().getImage());
		assertNull(header.getAttributeList().get(TagFromName.PixelData));

		DcmImage whole = new DcmImage();
		// Loading from a byte array must give the same patient and the exact pixels.
		whole.loadImage(file);
		assertEquals("EXT-17", whole.getPatient().getExternalID());
		assertArrayEquals(ImageTools.getContiguousArray16(cdimage.getImage()),
				ImageTools.getContiguousArray16(whole.getCDImage().getImage()));
	}
}
